// Stand-in for AE2's DimensionalBlockPos: a block position in a given level.
package appeng.api.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class DimensionalBlockPos {
    private final BlockPos pos;

    public DimensionalBlockPos(Level level, BlockPos pos) {
        this.pos = pos.immutable();
    }

    public BlockPos getPos() {
        return pos;
    }
}
