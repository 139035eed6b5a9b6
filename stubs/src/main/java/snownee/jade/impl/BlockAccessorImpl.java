// Stand-in for Jade's block accessor: a level, position and the server data tag.
package snownee.jade.impl;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;
import snownee.jade.api.BlockAccessor;

public final class BlockAccessorImpl implements BlockAccessor {
    private final Level level;
    private final BlockPos pos;
    private final CompoundTag serverData;

    /**
     * The player argument is dropped and never exposed, unlike Jade's accessor, whose getPlayer()
     * returns it.
     */
    public BlockAccessorImpl(Level level, BlockPos pos, Player player, CompoundTag serverData) {
        this.level = level;
        this.pos = pos;
        this.serverData = serverData;
    }

    @Override
    public @Nullable BlockEntity getBlockEntity() {
        return level.getBlockEntity(pos);
    }

    @Override
    public CompoundTag getServerData() {
        return serverData;
    }

    @Override
    public Level getLevel() {
        return level;
    }
}
