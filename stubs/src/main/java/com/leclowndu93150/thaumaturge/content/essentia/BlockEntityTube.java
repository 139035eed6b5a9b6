// Stand-in for Thaumaturge's essentia tube: a conduit buffering up to 10 essentia of one aspect, open on the sides not closed.
package com.leclowndu93150.thaumaturge.content.essentia;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaConduit;
import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockEntityTube extends BlockEntity implements IEssentiaConduit {
    public static final int CAPACITY = 10;
    private final Set<Direction> closed = EnumSet.noneOf(Direction.class);
    private @Nullable Holder<IAspect> aspect;
    private int amount;

    public BlockEntityTube(BlockPos pos, BlockState state) { super(TTBlockEntities.TUBE.get(), pos, state); }

    /** Host and test part: closes or opens one side. */
    public void setOpen(Direction side, boolean open) {
        if (open) closed.remove(side);
        else closed.add(side);
    }

    @Override public boolean receivesOn(Direction side) { return !closed.contains(side); }

    @Override public boolean releasesOn(Direction side) { return !closed.contains(side); }

    @Override public int insert(Holder<IAspect> other, int count, Direction side, boolean simulate) {
        if (count <= 0 || !receivesOn(side) || aspect != null && !aspect.unwrapKey().equals(other.unwrapKey())) return 0;
        int moved = Math.min(count, CAPACITY - amount);
        if (!simulate && moved > 0) {
            aspect = other;
            amount += moved;
            setChanged();
        }
        return moved;
    }

    @Override public int extract(Holder<IAspect> other, int count, Direction side, boolean simulate) {
        if (count <= 0 || !releasesOn(side) || aspect == null || !aspect.unwrapKey().equals(other.unwrapKey())) return 0;
        int moved = Math.min(count, amount);
        if (!simulate && moved > 0) {
            amount -= moved;
            if (amount == 0) aspect = null;
            setChanged();
        }
        return moved;
    }

    @Override public @Nullable Holder<IAspect> heldAspect(Direction side) { return aspect; }

    @Override public int heldAmount(Direction side) { return amount; }
}
