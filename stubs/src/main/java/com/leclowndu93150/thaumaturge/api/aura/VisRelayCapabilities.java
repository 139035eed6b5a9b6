// Stand-in for Thaumaturge's VisRelayCapabilities: the block capability of vis relay sources.
package com.leclowndu93150.thaumaturge.api.aura;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.Thaumaturge;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class VisRelayCapabilities {
    public static final BlockCapability<IVisRelaySource, Direction> SOURCE =
            BlockCapability.createSided(TTIds.rl("vis_relay_source"), IVisRelaySource.class);

    static {
        Thaumaturge.bootstrap();
    }

    private VisRelayCapabilities() {}
}
