// Stand-in for Thaumaturge's InfusionCraftingTransaction: inspects an infusion and starts it on a runic matrix.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityInfusionMatrix;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityPedestal;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionInput;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.content.infusion.MatrixEnvironment;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

public final class InfusionCraftingTransaction {
    private InfusionCraftingTransaction() {}

    public enum Failure { NONE, NOT_SERVER_THREAD, INVALID_CONTEXT, NO_MATRIX, MATRIX_INACTIVE, MATRIX_BUSY, NO_RECIPE, RESEARCH_LOCKED, INGREDIENTS_CHANGED }

    /** The matched recipe, its result, one remainder per component (in component order) and the essentia it draws. */
    public record Inspection(boolean successful, Failure failure, @Nullable ResourceKey<Recipe<?>> recipeId, ItemStack output,
                             List<ItemStack> componentRemainders, AspectList essentia) {
        static Inspection failure(Failure failure) { return new Inspection(false, failure, null, ItemStack.EMPTY, List.of(), AspectList.EMPTY); }
    }

    public static Inspection inspect(InfusionMatrixContext context, ServerPlayer player, ItemStack catalyst, List<ItemStack> components) {
        if (context.level().isClientSide()) return Inspection.failure(Failure.NOT_SERVER_THREAD);
        if (player.level() != context.level()) return Inspection.failure(Failure.INVALID_CONTEXT);
        InfusionInput input = new InfusionInput(catalyst.copyWithCount(1), components.stream().map(s -> s.copyWithCount(1)).toList());
        RecipeHolder<InfusionRecipe> holder = context.level().getRecipeManager()
                .getRecipeFor(TTRecipeTypes.INFUSION.get(), input, context.level()).orElse(null);
        if (holder == null) return Inspection.failure(Failure.NO_RECIPE);
        ResourceKey<Recipe<?>> id = ResourceKey.create(Registries.RECIPE, holder.id());
        InfusionRecipe recipe = holder.value();
        if (!recipe.doesPassGate(player)) return new Inspection(false, Failure.RESEARCH_LOCKED, id, ItemStack.EMPTY, List.of(), recipe.aspects());
        return new Inspection(true, Failure.NONE, id, recipe.assemble(input, context.level().registryAccess()),
                remainders(input.components()), recipe.aspects());
    }

    /** Starts the recipe with what lies on the central pedestal (two below the matrix) and on the pedestals around it. */
    public static Failure start(InfusionMatrixContext context, ServerPlayer player, ResourceKey<Recipe<?>> recipeKey) {
        var level = context.level();
        if (level.isClientSide()) return Failure.NOT_SERVER_THREAD;
        if (player.level() != level) return Failure.INVALID_CONTEXT;
        if (!(level.getBlockEntity(context.matrixPos()) instanceof BlockEntityInfusionMatrix matrix)) return Failure.NO_MATRIX;
        if (!matrix.isActive()) return Failure.MATRIX_INACTIVE;
        if (matrix.isCrafting()) return Failure.MATRIX_BUSY;
        RecipeHolder<?> holder = level.getRecipeManager().byKey(recipeKey.location()).orElse(null);
        if (holder == null || !(holder.value() instanceof InfusionRecipe recipe)) return Failure.NO_RECIPE;
        if (!(level.getBlockEntity(context.matrixPos().below(2)) instanceof BlockEntityPedestal central) || central.getItem().isEmpty()) {
            return Failure.INGREDIENTS_CHANGED;
        }
        List<BlockPos> pedestals = new ArrayList<>();
        List<ItemStack> components = new ArrayList<>();
        for (BlockPos pos : MatrixEnvironment.survey(level, context.matrixPos()).pedestals()) {
            if (level.getBlockEntity(pos) instanceof BlockEntityPedestal pedestal && !pedestal.getItem().isEmpty()) {
                pedestals.add(pos);
                components.add(pedestal.getItem().copyWithCount(1));
            }
        }
        InfusionInput input = new InfusionInput(central.getItem().copyWithCount(1), components);
        if (!recipe.matches(input, level)) return Failure.INGREDIENTS_CHANGED;
        if (!recipe.doesPassGate(player)) return Failure.RESEARCH_LOCKED;
        matrix.startCraft(context.owner(), recipe.assemble(input, level.registryAccess()), pedestals, remainders(components), recipe.aspects());
        return Failure.NONE;
    }

    private static List<ItemStack> remainders(List<ItemStack> components) {
        List<ItemStack> out = new ArrayList<>(components.size());
        for (ItemStack stack : components) {
            out.add(!stack.isEmpty() && stack.getItem().hasCraftingRemainingItem(stack) ? stack.getItem().getCraftingRemainingItem(stack) : ItemStack.EMPTY);
        }
        return out;
    }
}
