// Stand-in for AE2's AEColor: cable colours with their dark, medium and bright tint shades.
package appeng.api.util;

public enum AEColor {
    TRANSPARENT(0x1B1B1B, 0x7F7F7F, 0xE5E5E5);

    public final int blackVariant;
    public final int mediumVariant;
    public final int whiteVariant;

    AEColor(int blackVariant, int mediumVariant, int whiteVariant) {
        this.blackVariant = blackVariant;
        this.mediumVariant = mediumVariant;
        this.whiteVariant = whiteVariant;
    }

    /** Tint index 1 is the dark shade, 2 the medium one, 3 the bright one; any other index is untinted (-1). */
    public int getVariantByTintIndex(int tintIndex) {
        return switch (tintIndex) {
            case 1 -> blackVariant;
            case 2 -> mediumVariant;
            case 3 -> whiteVariant;
            default -> -1;
        };
    }
}
