// Stand-in for Thaumaturge's IEssentiaConduit: a tube that holds one aspect and passes it on through its sides.
package com.leclowndu93150.thaumaturge.api.essentia;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;

import org.jetbrains.annotations.Nullable;

public interface IEssentiaConduit {
    boolean receivesOn(Direction side);

    boolean releasesOn(Direction side);

    int insert(Holder<IAspect> aspect, int amount, Direction side, boolean simulate);

    int extract(Holder<IAspect> aspect, int amount, Direction side, boolean simulate);

    @Nullable Holder<IAspect> heldAspect(Direction side);

    int heldAmount(Direction side);
}
