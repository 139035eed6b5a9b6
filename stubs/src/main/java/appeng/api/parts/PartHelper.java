// Stand-in for AE2's PartHelper: finds the part on a side of a part host in the world.
package appeng.api.parts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PartHelper {
    private PartHelper() {
    }

    public static @Nullable IPart getPart(Level level, BlockPos pos, @Nullable Direction side) {
        return level.getBlockEntity(pos) instanceof IPartHost host ? host.getPart(side) : null;
    }
}
