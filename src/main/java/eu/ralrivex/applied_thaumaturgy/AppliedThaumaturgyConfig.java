/*
 * Builds the common config spec with two boolean debug switches, both off by default, that enable
 * extra logging for the pattern provider and the arcane terminal preview.
 */
package eu.ralrivex.applied_thaumaturgy;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AppliedThaumaturgyConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue DEBUG_PATTERN_PROVIDER = BUILDER
            .comment("Log detailed Thaumic Pattern Provider scheduling, validation, staging, and return steps.")
            .define("debugPatternProvider", false);

    public static final ModConfigSpec.BooleanValue DEBUG_ARCANE_TERMINAL = BUILDER
            .comment("Include ingredient and slot-by-slot details in Arcane Terminal recipe preview logs.")
            .define("debugArcaneTerminal", false);

    /**
     * Static fields initialise in textual order, so any value defined after this line would be
     * missing from SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private AppliedThaumaturgyConfig() {}
}
