// Stand-in for Thaumaturge's IVisRelaySource: a block that supplies a primal's centivis to whoever draws through it.
package com.leclowndu93150.thaumaturge.api.aura;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.phys.Vec3;

public interface IVisRelaySource {
    boolean isValid();

    boolean canSupply();

    Vec3 beamTarget(BlockPos sourcePos);

    int availableCentivis(ResourceKey<IAspect> primal);

    int drainCentivis(ResourceKey<IAspect> primal, int maxAmount, TransactionContext transaction);
}
