// Stand-in for Thaumaturge's IArcaneCraftingInput: an arcane crafting grid (3x3), its crystals and its wand.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

import org.jetbrains.annotations.Nullable;

public interface IArcaneCraftingInput extends RecipeInput {
    @Override ItemStack getItem(int index);

    @Override int size();

    ItemStack getItem(int x, int y);

    int width();

    int height();

    @Nullable Player player();

    int ingredientCount();

    List<ItemStack> items();

    StackedContents stackedContents();

    AspectList availableCrystals();

    ItemStack wandStack();
}
