// Stand-in for Thaumaturge's ArcaneCraftingRecipe: a shaped or shapeless 3x3 recipe with a vis cost, crystal costs and a research gate.
package com.leclowndu93150.thaumaturge.content.recipe.workbench;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneCraftingInput;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneRecipe;
import com.leclowndu93150.thaumaturge.api.research.ResearchGate;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class ArcaneCraftingRecipe implements Recipe<IArcaneCraftingInput>, IArcaneRecipe {
    private final boolean shaped;
    private final int width, height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;
    private final int visCost;
    private final AspectList crystals;
    private final Optional<ResearchGate> gate;

    /** A shaped recipe: width x height ingredients, row by row (Ingredient.EMPTY for an empty cell); it may sit anywhere on the grid, or mirrored. */
    public static ArcaneCraftingRecipe shaped(int width, int height, List<Ingredient> pattern, ItemStack result, int visCost,
                                              AspectList crystals, Optional<ResearchGate> gate) {
        return new ArcaneCraftingRecipe(true, width, height, pattern, result, visCost, crystals, gate);
    }

    /** A shapeless recipe: each ingredient matches one occupied cell, in any order. */
    public static ArcaneCraftingRecipe shapeless(List<Ingredient> ingredients, ItemStack result, int visCost,
                                                 AspectList crystals, Optional<ResearchGate> gate) {
        return new ArcaneCraftingRecipe(false, 3, 3, ingredients, result, visCost, crystals, gate);
    }

    protected ArcaneCraftingRecipe(boolean shaped, int width, int height, List<Ingredient> ingredients, ItemStack result,
                                   int visCost, AspectList crystals, Optional<ResearchGate> gate) {
        if (shaped && (width < 1 || height < 1 || width > 3 || height > 3 || ingredients.size() != width * height)) {
            throw new IllegalArgumentException("A shaped arcane recipe needs width x height ingredients within 3x3");
        }
        if (!shaped && (ingredients.isEmpty() || ingredients.size() > 9)) throw new IllegalArgumentException("1 to 9 ingredients");
        this.shaped = shaped;
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result.copy();
        this.visCost = visCost;
        this.crystals = crystals;
        this.gate = gate;
    }

    @Override public int visCost() { return visCost; }

    @Override public AspectList crystalCost() { return crystals; }

    @Override public Optional<ResearchGate> researchGate() { return gate; }

    @Override public boolean matches(IArcaneCraftingInput input, Level level) {
        if (input.width() != 3 || input.height() != 3) return false;
        if (!shaped) return matchShapeless(input);
        for (int dx = 0; dx <= 3 - width; dx++) {
            for (int dy = 0; dy <= 3 - height; dy++) {
                if (matchAt(input, dx, dy, false) || matchAt(input, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matchAt(IArcaneCraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                int px = x - dx, py = y - dy;
                Ingredient ingredient = px >= 0 && py >= 0 && px < width && py < height
                        ? ingredients.get((mirrored ? width - 1 - px : px) + py * width) : Ingredient.EMPTY;
                if (!accepts(ingredient, input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    private boolean matchShapeless(IArcaneCraftingInput input) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int y = 0; y < 3; y++) for (int x = 0; x < 3; x++) if (!input.getItem(x, y).isEmpty()) stacks.add(input.getItem(x, y));
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int index, boolean[] used) {
        if (index == stacks.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (used[i] || !ingredients.get(i).test(stacks.get(index))) continue;
            used[i] = true;
            if (assign(stacks, index + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }

    private static boolean accepts(Ingredient ingredient, ItemStack stack) {
        return ingredient.isEmpty() ? stack.isEmpty() : !stack.isEmpty() && ingredient.test(stack);
    }

    public ItemStack assemble(IArcaneCraftingInput input, HolderLookup.Provider registries) { return result.copy(); }


    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result.copy(); }

    /** One remainder per grid cell, row by row: the crafting remainder of the cell's item, or EMPTY. */
    public NonNullList<ItemStack> getRemainingItems(IArcaneCraftingInput input) {
        NonNullList<ItemStack> remainders = NonNullList.withSize(9, ItemStack.EMPTY);
        for (int i = 0; i < 9; i++) {
            ItemStack stack = input.getItem(i % 3, i / 3);
            if (!stack.isEmpty() && stack.getItem().hasCraftingRemainingItem(stack)) remainders.set(i, stack.getItem().getCraftingRemainingItem(stack));
        }
        return remainders;
    }

    /** Shaped: the pattern laid out on the 3x3 grid from its top-left corner; shapeless: the ingredients. */
    @Override public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.addAll(gridIngredients());
        return list;
    }

    public List<Ingredient> gridIngredients() {
        if (!shaped) return ingredients;
        List<Ingredient> grid = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) grid.add(i % 3 < width && i / 3 < height ? ingredients.get(i % 3 + i / 3 * width) : Ingredient.EMPTY);
        return grid;
    }


    @Override public RecipeType<?> getType() { return TTRecipeTypes.ARCANE.get(); }
}
