// Stand-in for AE2's PushDirection: the one side a pattern provider block pushes to, or ALL sides.
package appeng.block.crafting;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

public enum PushDirection implements StringRepresentable {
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

    @Override
    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
