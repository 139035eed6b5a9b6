// Stand-in for Thaumaturge's advanced alchemical furnace: takes one item at a time and smelts it into its aspects, which it offers as essentia storage.
package com.leclowndu93150.thaumaturge.content.essentia.advancedfurnace;

import com.leclowndu93150.thaumaturge.api.aspect.AspectIndexAccess;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaStorage;
import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;
import com.leclowndu93150.thaumaturge.registry.TTBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityAdvancedAlchemicalFurnace extends BlockEntity implements TTBlocks.Ticking, IEssentiaStorage {
    private boolean assembled = true;
    private ItemStack input = ItemStack.EMPTY;
    private AspectList essentia = AspectList.EMPTY;
    private long revision;

    public BlockEntityAdvancedAlchemicalFurnace(BlockPos pos, BlockState state) {
        super(TTBlockEntities.ADVANCED_ALCHEMICAL_FURNACE.get(), pos, state);
    }

    public boolean isAssembled() { return assembled; }

    public ItemStack input() { return input; }

    /** Takes one item with aspects into an empty input slot. */
    public boolean insertInput(ItemStack stack) {
        if (!assembled || !input.isEmpty() || stack.isEmpty() || AspectIndexAccess.index().of(stack).isEmpty()) return false;
        input = stack.copyWithCount(1);
        setChanged();
        return true;
    }

    /** One server tick: the input item is smelted into its aspects. */
    @Override public void tick() {
        if (!assembled || input.isEmpty()) return;
        for (var entry : AspectIndexAccess.index().of(input).entries()) essentia = essentia.add(entry.aspect(), entry.amount());
        input = ItemStack.EMPTY;
        revision++;
        setChanged();
    }

    @Override public int amount(Holder<IAspect> aspect) { return essentia.amountOf(aspect); }

    @Override public int insert(Holder<IAspect> aspect, int amount, boolean simulate) { return 0; }

    @Override public int extract(Holder<IAspect> aspect, int amount, boolean simulate) {
        int moved = Math.max(0, Math.min(amount, essentia.amountOf(aspect)));
        if (!simulate && moved > 0) {
            essentia = essentia.add(aspect, -moved);
            revision++;
            setChanged();
        }
        return moved;
    }

    @Override public AspectList contents() { return essentia; }

    @Override public long contentRevision() { return revision; }
}
