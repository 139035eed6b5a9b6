// Stand-in for Thaumaturge's EssentiaCrystalAccess: the vis crystal item of a primal aspect, and the aspect of a crystal.
package com.leclowndu93150.thaumaturge.api.essentia;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class EssentiaCrystalAccess {
    private EssentiaCrystalAccess() {}

    public static @Nullable Holder<IAspect> aspect(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        var key = TTItems.crystalAspect(stack.getItem());
        return key == null ? null : TTAspects.holder(key);
    }

    /** count crystals of the aspect; EMPTY for an aspect without a crystal (compounds). */
    public static ItemStack create(Holder<IAspect> aspect, int count) {
        var item = aspect.unwrapKey().map(TTItems::crystal).orElse(null);
        return item == null || count <= 0 ? ItemStack.EMPTY : new ItemStack(item, count);
    }
}
