/*
 * Wraps InfusionPatternData, already checked by its constructor, in a new infusion pattern item by
 * setting it as that item's infusion pattern component; each call returns a new stack.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;

import net.minecraft.world.item.ItemStack;

public final class InfusionPatternEncoding {
    private InfusionPatternEncoding() {
    }

    public static ItemStack encode(InfusionPatternData data) {
        ItemStack pattern = new ItemStack(ModItems.INFUSION_PATTERN.get());
        pattern.set(ModDataComponents.INFUSION_PATTERN.get(), data);
        return pattern;
    }
}
