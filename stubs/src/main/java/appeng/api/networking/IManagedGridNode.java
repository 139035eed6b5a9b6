// Stand-in for AE2's IManagedGridNode: the node an owner keeps, created in a level and destroyed with it.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setFlags(GridFlags... flags);

    IManagedGridNode setIdlePowerUsage(double usagePerTick);

    IManagedGridNode setVisualRepresentation(ItemLike item);

    IManagedGridNode setInWorldNode(boolean inWorldNode);

    IManagedGridNode setTagName(String tagName);

    void setOwningPlayer(Player player);

    /** Creates the node and joins the grid of the level; does nothing if it exists already. */
    void create(Level level, @Nullable BlockPos pos);

    /** Leaves the grid and drops the node. */
    void destroy();

    @Nullable IGridNode getNode();

    @Nullable IGrid getGrid();

    boolean isActive();

    void loadFromNBT(CompoundTag tag);

    void saveToNBT(CompoundTag tag);
}
