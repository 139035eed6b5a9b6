// Stand-in for Thaumaturge's JEI crucible category: only its recipe type.
package com.leclowndu93150.thaumaturge.compat.jei.category;

import com.leclowndu93150.thaumaturge.content.recipe.crucible.CrucibleRecipe;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class CrucibleCategory {
    public static final RecipeType<RecipeHolder<CrucibleRecipe>> RECIPE_TYPE = RecipeType.createFromVanilla(TTRecipeTypes.CRUCIBLE.get());

    private CrucibleCategory() {}
}
