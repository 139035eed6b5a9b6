// Stand-in for Thaumaturge's IEssentiaItemStorage: the essentia held by one item (a phial); transfers give the changed item.
package com.leclowndu93150.thaumaturge.api.essentia;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;

import net.minecraft.core.Holder;

public interface IEssentiaItemStorage {
    AspectList contents();

    ItemEssentiaTransferResult insert(Holder<IAspect> aspect, int amount);

    ItemEssentiaTransferResult extract(Holder<IAspect> aspect, int amount);
}
