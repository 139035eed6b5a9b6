// Stand-in for AE2's PushDirection: the one side a pattern provider block pushes to, or ALL sides.
package appeng.block.crafting;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public enum PushDirection {
    DOWN(Direction.DOWN), UP(Direction.UP), NORTH(Direction.NORTH), SOUTH(Direction.SOUTH), WEST(Direction.WEST),
    EAST(Direction.EAST), ALL(null);

    private final @Nullable Direction direction;

    PushDirection(@Nullable Direction direction) {
        this.direction = direction;
    }

    /** The side, or null for ALL. */
    public @Nullable Direction getDirection() {
        return direction;
    }
}
