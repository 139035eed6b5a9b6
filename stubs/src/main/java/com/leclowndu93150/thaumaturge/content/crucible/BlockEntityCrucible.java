// Stand-in for Thaumaturge's crucible block entity: holds essentia; items thrown in either meet a crucible recipe or dissolve into their aspects.
package com.leclowndu93150.thaumaturge.content.crucible;

import com.leclowndu93150.thaumaturge.api.aspect.AspectIndexAccess;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.recipe.ResearchGateStatus;
import com.leclowndu93150.thaumaturge.content.recipe.crucible.CrucibleRecipe;
import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockEntityCrucible extends BlockEntity {
    private AspectList aspects = AspectList.EMPTY;

    public BlockEntityCrucible(BlockPos pos, BlockState state) { super(TTBlockEntities.CRUCIBLE.get(), pos, state); }

    public AspectList getAspects() { return aspects; }

    /** Adds essentia up to the int limit of its aspect; returns the amount added. */
    public int addAspects(Holder<IAspect> aspect, int amount) {
        int added = Math.max(0, Math.min(amount, Integer.MAX_VALUE - aspects.amountOf(aspect)));
        if (added > 0) {
            aspects = aspects.add(aspect, added);
            setChanged();
        }
        return added;
    }

    /**
     * Throws one item in for the owner: a crucible recipe whose catalyst it is, whose essentia is here and whose research the
     * owner has, takes that essentia and hands its result to outputSink; otherwise an item with aspects dissolves into them.
     * Returns what is left over (null when the item was used, the item itself when it does nothing).
     */
    public @Nullable ItemStack attemptSmeltForAutomation(ItemStack item, ServerPlayer owner, Consumer<ItemStack> outputSink, boolean playEffects) {
        if (item.isEmpty() || level == null) return item;
        var input = new CrucibleRecipe.Input(item.copyWithCount(1), aspects);
        for (var holder : level.getRecipeManager().getAllRecipesFor(TTRecipeTypes.CRUCIBLE.get())) {
            CrucibleRecipe recipe = holder.value();
            if (!recipe.matches(input, level) || ResearchGateStatus.of(recipe.researchGate(), owner) == ResearchGateStatus.LOCKED) continue;
            aspects = aspects.remove(recipe.aspects());
            setChanged();
            outputSink.accept(recipe.assemble(input, level.registryAccess()));
            return item.getCount() > 1 ? item.copyWithCount(item.getCount() - 1) : null;
        }
        AspectList dissolved = AspectIndexAccess.index().of(item);
        if (dissolved.isEmpty()) return item;
        for (var entry : dissolved.entries()) addAspects(entry.aspect(), entry.amount());
        return item.getCount() > 1 ? item.copyWithCount(item.getCount() - 1) : null;
    }
}
