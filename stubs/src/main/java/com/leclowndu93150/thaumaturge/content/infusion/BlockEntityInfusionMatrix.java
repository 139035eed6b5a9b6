// Stand-in for Thaumaturge's runic matrix block entity: once active it runs an infusion, drawing essentia from nearby aspect sources, then leaves the result on the central pedestal.
package com.leclowndu93150.thaumaturge.content.infusion;

import com.leclowndu93150.thaumaturge.api.aspect.AspectCapabilities;
import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspectSource;
import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;
import com.leclowndu93150.thaumaturge.registry.TTBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockEntityInfusionMatrix extends BlockEntity implements TTBlocks.Ticking {
    private boolean active;
    private @Nullable Craft craft;

    public BlockEntityInfusionMatrix(BlockPos pos, BlockState state) { super(TTBlockEntities.INFUSION_MATRIX.get(), pos, state); }

    /** What is being infused: the result, the component pedestals with the remainder each keeps, and the essentia still to draw. */
    private record Craft(UUID owner, ItemStack output, List<BlockPos> componentPedestals, List<ItemStack> remainders, AspectList essentiaLeft) {}

    public boolean isActive() { return active; }

    /** Host and test part: activating the matrix (a wand does it in the game). */
    public void setActive(boolean active) {
        this.active = active;
        setChanged();
    }

    public boolean isCrafting() { return craft != null; }

    /** Host part (InfusionCraftingTransaction.start): begins a craft. */
    public void startCraft(UUID owner, ItemStack output, List<BlockPos> componentPedestals, List<ItemStack> remainders, AspectList essentia) {
        if (!active || craft != null) throw new IllegalStateException("The matrix is not ready to craft");
        craft = new Craft(owner, output.copy(), List.copyOf(componentPedestals), List.copyOf(remainders), essentia);
        setChanged();
    }

    /** One server tick: draws one essentia from a nearby aspect source; when none is left, the craft finishes. */
    @Override public void tick() {
        if (craft == null || level == null || level.isClientSide()) return;
        if (craft.essentiaLeft().isEmpty()) {
            finishCraft();
            return;
        }
        AspectInstance wanted = craft.essentiaLeft().entries().getFirst();
        BlockPos pos = getBlockPos();
        for (int dy = -3; dy <= 3; dy++) {
            for (int dx = -MatrixEnvironment.RADIUS; dx <= MatrixEnvironment.RADIUS; dx++) {
                for (int dz = -MatrixEnvironment.RADIUS; dz <= MatrixEnvironment.RADIUS; dz++) {
                    IAspectSource source = level.getCapability(AspectCapabilities.CONTAINER, pos.offset(dx, dy, dz), null);
                    if (source != null && !source.isBlocked() && source.amountOf(wanted.aspect()) > 0 && source.drain(wanted.aspect(), 1)) {
                        craft = new Craft(craft.owner(), craft.output(), craft.componentPedestals(), craft.remainders(),
                                craft.essentiaLeft().add(wanted.aspect(), -1));
                        setChanged();
                        return;
                    }
                }
            }
        }
    }

    /** Ends the running craft now: the result goes on the central pedestal (two below), each component pedestal keeps its remainder. */
    public void finishCraft() {
        if (craft == null || level == null) return;
        Craft done = craft;
        craft = null;
        if (level.getBlockEntity(getBlockPos().below(2)) instanceof BlockEntityPedestal central) central.setItem(done.output().copy());
        for (int i = 0; i < done.componentPedestals().size(); i++) {
            if (level.getBlockEntity(done.componentPedestals().get(i)) instanceof BlockEntityPedestal pedestal) {
                pedestal.setItem(i < done.remainders().size() ? done.remainders().get(i).copy() : ItemStack.EMPTY);
            }
        }
        setChanged();
    }
}
