/*
 * Turns a crafting transaction result into two flags that say whether aura vis or crystals fell
 * short.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;

record ArcanePaymentAvailability(boolean insufficientVis, boolean insufficientCrystals)
{
    static ArcanePaymentAvailability from(ArcaneCraftingTransaction.Result result, float availableVis)
    {
        // Both flags are false unless the failure was an unavailable payment with a known cost.
        if (result.failure() != ArcaneCraftingTransaction.Failure.PAYMENT_UNAVAILABLE ||
                result.cost() == null)
        {
            return new ArcanePaymentAvailability(false, false);
        }

        // Compares against whole vis only, and negative values clamp to 0. For example, 4.7
        // available becomes 4, so a cost of 5 is flagged.
        int wholeVis = Math.max(0, (int) Math.floor(availableVis));
        return new ArcanePaymentAvailability(
                result.cost().auraVis() > wholeVis,
                !result.cost().affordable()
        );
    }
}
