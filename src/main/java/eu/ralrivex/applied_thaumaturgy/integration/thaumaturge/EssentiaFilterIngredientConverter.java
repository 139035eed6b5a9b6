/*
 * Converts an ingredient object into a generic essentia stack: an aspect instance maps to its key
 * and amount, an item stack is read through the container strategy, and anything else gives null.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.stacks.GenericStack;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class EssentiaFilterIngredientConverter {
    private EssentiaFilterIngredientConverter() {
    }

    @Nullable
    public static GenericStack convert(Object ingredient) {
        if (ingredient instanceof AspectInstance aspect) {
            return aspect.aspect().unwrapKey()
                    .map(key -> new GenericStack(new EssentiaKey(key), Math.max(1, aspect.amount())))
                    .orElse(null);
        }
        if (ingredient instanceof ItemStack stack) {
            return new EssentiaContainerItemStrategy().getContainedStack(stack);
        }
        return null;
    }
}
