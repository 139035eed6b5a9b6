// Stand-in for AE2's BlockOrientation: which way a directional AE2 block faces.
package appeng.api.orientation;

import net.minecraft.core.Direction;

public enum BlockOrientation {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public static BlockOrientation get(Direction facing) {
        return values()[facing.ordinal()];
    }
}
