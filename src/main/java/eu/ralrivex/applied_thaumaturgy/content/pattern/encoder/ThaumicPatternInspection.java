/*
 * Immutable result of checking the encoder's current ghost slots. primaryCost holds base vis for
 * arcane recipes or total essentia for infusion. secondaryCost holds the number of crystal types
 * or the instability.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern.encoder;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.recipe.ResearchGateStatus;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public record ThaumicPatternInspection(
        boolean successful,
        Failure failure,
        ItemStack output,
        int primaryCost,
        int secondaryCost,
        AspectList crystals,
        ResearchGateStatus researchStatus,
        boolean hasRemainders,
        boolean catalystMayChange
) {
    /**
     * Normalises every instance. failure must be non-null, output is copied so later changes to
     * the caller's stack do not affect the record, negative costs clamp to 0 (for example, -3
     * becomes 0), and null crystals become EMPTY. researchStatus may remain null.
     */
    public ThaumicPatternInspection {
        Objects.requireNonNull(failure, "failure");
        output = output.copy();
        primaryCost = Math.max(0, primaryCost);
        secondaryCost = Math.max(0, secondaryCost);
        crystals = crystals == null ? AspectList.EMPTY : crystals;
    }

    /**
     * Shorter form for callers without crystal or research data; it leaves research status null
     * and both flags false.
     */
    public ThaumicPatternInspection(
            boolean successful,
            Failure failure,
            ItemStack output,
            int primaryCost,
            int secondaryCost
    ) {
        this(
                successful,
                failure,
                output,
                primaryCost,
                secondaryCost,
                AspectList.EMPTY,
                null,
                false,
                false
        );
    }

    /**
     * Builds a failed result with an empty output, zero costs and no research status.
     */
    public static ThaumicPatternInspection failure(Failure failure) {
        return new ThaumicPatternInspection(
                false,
                failure,
                ItemStack.EMPTY,
                0,
                0,
                AspectList.EMPTY,
                null,
                false,
                false
        );
    }

    /**
     * Uses the same constants as the arcane transaction failures, so mapArcaneFailure can
     * translate them name for name.
     */
    public enum Failure {
        NONE,
        NOT_SERVER_THREAD,
        INVALID_CONTEXT,
        NO_RECIPE,
        RESEARCH_LOCKED,
        INGREDIENTS_CHANGED,
        PAYMENT_UNAVAILABLE
    }
}
