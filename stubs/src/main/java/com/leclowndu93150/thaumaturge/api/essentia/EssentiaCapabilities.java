// Stand-in for Thaumaturge's EssentiaCapabilities: the block and item capabilities of essentia containers.
package com.leclowndu93150.thaumaturge.api.essentia;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.Thaumaturge;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class EssentiaCapabilities {
    public static final BlockCapability<IEssentiaStorage, Direction> STORAGE =
            BlockCapability.createSided(TTIds.rl("essentia_storage"), IEssentiaStorage.class);
    public static final ItemCapability<IEssentiaItemStorage, Void> ITEM_STORAGE =
            ItemCapability.createVoid(TTIds.rl("essentia_item_storage"), IEssentiaItemStorage.class);

    static {
        Thaumaturge.bootstrap();
    }

    private EssentiaCapabilities() {}
}
