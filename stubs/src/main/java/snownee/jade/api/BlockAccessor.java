// Stand-in for Jade's BlockAccessor: the looked-at block's entity, level and the server's data for it.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public interface BlockAccessor {
    @Nullable
    BlockEntity getBlockEntity();

    CompoundTag getServerData();

    Level getLevel();
}
