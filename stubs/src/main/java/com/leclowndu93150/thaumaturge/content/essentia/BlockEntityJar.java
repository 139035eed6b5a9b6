// Stand-in for Thaumaturge's warded jar: a block entity holding up to 250 essentia of one aspect, as essentia storage and aspect source.
package com.leclowndu93150.thaumaturge.content.essentia;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.IAspectSource;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaStorage;
import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BlockEntityJar extends BlockEntity implements IEssentiaStorage, IAspectSource {
    public static final int CAPACITY = 250;
    private @Nullable Holder<IAspect> aspect;
    private int amount;
    private long revision;

    public BlockEntityJar(BlockPos pos, BlockState state) { super(TTBlockEntities.JAR.get(), pos, state); }

    private boolean holds(Holder<IAspect> other) {
        return aspect != null && aspect.unwrapKey().equals(other.unwrapKey()) && (aspect.unwrapKey().isPresent() || aspect.value() == other.value());
    }

    @Override public int amount(Holder<IAspect> other) { return holds(other) ? amount : 0; }

    @Override public int insert(Holder<IAspect> other, int count, boolean simulate) {
        if (count <= 0 || aspect != null && !holds(other)) return 0;
        int moved = Math.min(count, CAPACITY - amount);
        if (!simulate && moved > 0) {
            aspect = other;
            amount += moved;
            changed();
        }
        return moved;
    }

    @Override public int extract(Holder<IAspect> other, int count, boolean simulate) {
        if (count <= 0 || !holds(other)) return 0;
        int moved = Math.min(count, amount);
        if (!simulate && moved > 0) {
            amount -= moved;
            if (amount == 0) aspect = null;
            changed();
        }
        return moved;
    }

    @Override public AspectList contents() { return aspect == null ? AspectList.EMPTY : AspectList.of(new AspectInstance(aspect, amount)); }

    @Override public long contentRevision() { return revision; }

    @Override public AspectList getAspects() { return contents(); }

    @Override public void setAspects(AspectList aspects) {
        aspect = aspects.isEmpty() ? null : aspects.entries().getFirst().aspect();
        amount = aspects.isEmpty() ? 0 : Math.min(CAPACITY, aspects.entries().getFirst().amount());
        changed();
    }

    @Override public boolean accepts(Holder<IAspect> other) { return aspect == null || holds(other); }

    @Override public int fill(Holder<IAspect> other, int count) { return count - insert(other, count, false); }

    @Override public boolean isBlocked() { return false; }

    @Override public Vec3 drainEffectOffset() { return new Vec3(0.5, 0.5, 0.5); }

    @Override public boolean drain(Holder<IAspect> other, int count) {
        if (amount(other) < count) return false;
        extract(other, count, false);
        return true;
    }

    @Override public int amountOf(Holder<IAspect> other) { return amount(other); }

    @Override public int getSourcePriority() { return 0; }

    private void changed() {
        revision++;
        setChanged();
    }
}
