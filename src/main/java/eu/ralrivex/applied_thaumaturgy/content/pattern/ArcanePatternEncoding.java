/*
 * Builds a new arcane pattern item from an arcane crafting inspection and its grid, storing
 * ArcanePatternData.fromInspection's result under the arcane pattern data component.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;

import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ArcanePatternEncoding {
    private ArcanePatternEncoding() {
    }

    /**
     * Each call returns a new single pattern stack, so the caller owns the result.
     */
    public static ItemStack encode(ArcaneCraftingTransaction.Inspection inspection, List<ItemStack> grid) {
        ItemStack pattern = new ItemStack(ModItems.ARCANE_PATTERN.get());
        pattern.set(ModDataComponents.ARCANE_PATTERN.get(), ArcanePatternData.fromInspection(inspection, grid));
        return pattern;
    }
}
