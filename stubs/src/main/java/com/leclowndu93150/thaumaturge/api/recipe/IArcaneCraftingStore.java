// Stand-in for Thaumaturge's IArcaneCraftingStore: where a craft takes its grid, crystals and wand from, inside the transaction.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IArcaneCraftingStore {
    /** Takes what the craft uses; false refuses the craft. */
    boolean consume(Consumption consumption, TransactionContext transaction);

    /** The grid as crafted (9 stacks), one remainder per grid slot, the crystals to take and the wand after paying. */
    record Consumption(List<ItemStack> grid, List<ItemStack> remainders, AspectList crystals, ItemStack wand) {}
}
