// Stand-in for Thaumaturge's InfusionRecipe: a catalyst and components infused with essentia into a result.
package com.leclowndu93150.thaumaturge.content.infusion;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.recipe.ResearchGateStatus;
import com.leclowndu93150.thaumaturge.api.research.ResearchGate;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class InfusionRecipe implements Recipe<InfusionInput> {
    private final Ingredient catalyst;
    private final List<Ingredient> components;
    private final ItemStack result;
    private final AspectList aspects;
    private final int instability;
    private final Optional<ResearchGate> gate;

    public InfusionRecipe(Ingredient catalyst, List<Ingredient> components, ItemStack result, AspectList aspects,
                          int instability, Optional<ResearchGate> gate) {
        this.catalyst = catalyst;
        this.components = List.copyOf(components);
        this.result = result.copy();
        this.aspects = aspects;
        this.instability = instability;
        this.gate = gate;
    }

    public Ingredient catalyst() { return catalyst; }

    public List<Ingredient> components() { return components; }

    public AspectList aspects() { return aspects; }

    public int instability() { return instability; }

    public Optional<ResearchGate> researchGate() { return gate; }

    public boolean doesPassGate(ServerPlayer player) { return gateStatus(player) != ResearchGateStatus.LOCKED; }

    public ResearchGateStatus gateStatus(ServerPlayer player) { return ResearchGateStatus.of(gate, player); }

    /** For each stack, the index of the component ingredient it fills (each used once), or null when they do not pair up. */
    public @Nullable int[] matchComponents(List<ItemStack> stacks) {
        if (stacks.size() != components.size()) return null;
        int[] assignment = new int[stacks.size()];
        return assign(stacks, 0, new boolean[components.size()], assignment) ? assignment : null;
    }

    private boolean assign(List<ItemStack> stacks, int index, boolean[] used, int[] assignment) {
        if (index == stacks.size()) return true;
        for (int i = 0; i < components.size(); i++) {
            if (used[i] || stacks.get(index).isEmpty() || !components.get(i).test(stacks.get(index))) continue;
            used[i] = true;
            assignment[index] = i;
            if (assign(stacks, index + 1, used, assignment)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override public boolean matches(InfusionInput input, Level level) {
        return !input.catalyst().isEmpty() && catalyst.test(input.catalyst()) && matchComponents(input.components()) != null;
    }

    public ItemStack assemble(InfusionInput input, HolderLookup.Provider registries) { return result.copy(); }


    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result.copy(); }

    @Override public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(catalyst);
        list.addAll(components);
        return list;
    }


    @Override public RecipeType<?> getType() { return TTRecipeTypes.INFUSION.get(); }
}
