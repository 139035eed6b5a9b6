/*
 * Names the two ghost-slot layouts of the encoder; next cycles from ARCANE to INFUSION and back.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern.encoder;

public enum ThaumicPatternEncodingMode {
    ARCANE,
    INFUSION;

    public ThaumicPatternEncodingMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * Maps a saved ordinal back to a mode, falling back to ARCANE for any out-of-range value.
     */
    public static ThaumicPatternEncodingMode byOrdinal(int ordinal) {
        ThaumicPatternEncodingMode[] values = values();
        return ordinal >= 0 && ordinal < values.length
                ? values[ordinal]
                : ARCANE;
    }
}
