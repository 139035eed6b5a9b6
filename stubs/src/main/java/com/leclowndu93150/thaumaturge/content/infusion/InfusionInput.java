// Stand-in for Thaumaturge's InfusionInput: the catalyst on the central pedestal and the components around it.
package com.leclowndu93150.thaumaturge.content.infusion;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record InfusionInput(ItemStack catalyst, List<ItemStack> components) implements RecipeInput {
    public InfusionInput {
        components = List.copyOf(components);
    }

    /** Slot 0 is the catalyst, then the components. */
    @Override public ItemStack getItem(int index) { return index == 0 ? catalyst : components.get(index - 1); }

    @Override public int size() { return 1 + components.size(); }
}
