// Stand-in for Thaumaturge's CrucibleRecipe: a catalyst thrown into a crucible holding enough essentia becomes the result.
package com.leclowndu93150.thaumaturge.content.recipe.crucible;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.research.ResearchGate;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CrucibleRecipe implements Recipe<CrucibleRecipe.Input> {
    private final Ingredient catalyst;
    private final AspectList aspects;
    private final ItemStack result;
    private final Optional<ResearchGate> gate;

    public CrucibleRecipe(Ingredient catalyst, AspectList aspects, ItemStack result, Optional<ResearchGate> gate) {
        this.catalyst = catalyst;
        this.aspects = aspects;
        this.result = result.copy();
        this.gate = gate;
    }

    /** The item thrown in and the essentia the crucible holds. */
    public record Input(ItemStack catalyst, AspectList aspects) implements RecipeInput {
        @Override public ItemStack getItem(int index) { return catalyst; }

        @Override public int size() { return 1; }
    }

    public Ingredient catalyst() { return catalyst; }

    public AspectList aspects() { return aspects; }

    public ItemStack rawResult() { return result.copy(); }

    public Optional<ResearchGate> researchGate() { return gate; }

    @Override public boolean matches(Input input, Level level) {
        return !input.catalyst().isEmpty() && catalyst.test(input.catalyst()) && input.aspects().contains(aspects);
    }

    public ItemStack assemble(Input input, HolderLookup.Provider registries) { return result.copy(); }


    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result.copy(); }

    @Override public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(catalyst);
        return list;
    }


    @Override public RecipeType<?> getType() { return TTRecipeTypes.CRUCIBLE.get(); }
}
