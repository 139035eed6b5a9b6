// Stand-in for Thaumaturge's TTRecipeTypes: the arcane, infusion and crucible recipe types.
package com.leclowndu93150.thaumaturge.registry;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.crucible.CrucibleRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class TTRecipeTypes {
    public static final DeferredHolder<RecipeType<?>, RecipeType<ArcaneCraftingRecipe>> ARCANE = register("arcane_crafting");
    public static final DeferredHolder<RecipeType<?>, RecipeType<InfusionRecipe>> INFUSION = register("infusion");
    public static final DeferredHolder<RecipeType<?>, RecipeType<CrucibleRecipe>> CRUCIBLE = register("crucible");

    private TTRecipeTypes() {}

    private static <T extends Recipe<?>> DeferredHolder<RecipeType<?>, RecipeType<T>> register(String name) {
        Registry.register(BuiltInRegistries.RECIPE_TYPE, TTIds.rl(name), RecipeType.<T>simple(TTIds.rl(name)));
        return DeferredHolder.create(Registries.RECIPE_TYPE, TTIds.rl(name));
    }
}
