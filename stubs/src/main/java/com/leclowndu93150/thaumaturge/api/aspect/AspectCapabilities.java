// Stand-in for Thaumaturge's AspectCapabilities: the block capability of aspect sources.
package com.leclowndu93150.thaumaturge.api.aspect;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.Thaumaturge;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class AspectCapabilities {
    public static final BlockCapability<IAspectSource, Direction> CONTAINER =
            BlockCapability.createSided(TTIds.rl("aspect_container"), IAspectSource.class);

    static {
        Thaumaturge.bootstrap();
    }

    private AspectCapabilities() {}
}
