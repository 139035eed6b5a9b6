// Stand-in for Thaumaturge's IEssentiaStorage: a block's essentia, by aspect, that can be inserted and extracted.
package com.leclowndu93150.thaumaturge.api.essentia;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;

import net.minecraft.core.Holder;

public interface IEssentiaStorage {
    int amount(Holder<IAspect> aspect);

    /** Returns the amount taken (or that would be taken when simulating). */
    int insert(Holder<IAspect> aspect, int amount, boolean simulate);

    int extract(Holder<IAspect> aspect, int amount, boolean simulate);

    AspectList contents();

    /** Changes whenever the contents change. */
    long contentRevision();
}
