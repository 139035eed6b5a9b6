// Stand-in for AE2's CraftingRecipeUtil: a crafting recipe's ingredients laid out on a 3x3 grid.
package appeng.util;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

public final class CraftingRecipeUtil {
    private CraftingRecipeUtil() {
    }

    /** Nine ingredients row by row; a recipe with fewer is padded with empty ones. */
    public static NonNullList<Ingredient> ensure3by3CraftingMatrix(Recipe<?> recipe) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        NonNullList<Ingredient> matrix = NonNullList.withSize(9, Ingredient.EMPTY);
        for (int i = 0; i < Math.min(9, ingredients.size()); i++) matrix.set(i, ingredients.get(i));
        return matrix;
    }
}
