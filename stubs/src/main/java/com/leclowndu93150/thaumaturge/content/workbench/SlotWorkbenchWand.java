// Stand-in for Thaumaturge's SlotWorkbenchWand: tells which stacks the workbench's wand slot takes.
package com.leclowndu93150.thaumaturge.content.workbench;

import com.leclowndu93150.thaumaturge.registry.TTItems;

import net.minecraft.world.item.ItemStack;

public final class SlotWorkbenchWand {
    private SlotWorkbenchWand() {}

    public static boolean isUsableWand(ItemStack stack) { return !stack.isEmpty() && stack.is(TTItems.WAND.get()); }
}
