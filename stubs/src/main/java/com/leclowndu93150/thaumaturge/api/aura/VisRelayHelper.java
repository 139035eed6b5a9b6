// Stand-in for Thaumaturge's VisRelayHelper: drains a primal's centivis (vis x 100) from the aura at a relay's position.
package com.leclowndu93150.thaumaturge.api.aura;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.transaction.Transaction;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

public final class VisRelayHelper {
    private VisRelayHelper() {}

    /** What a drain would take (simulate) or takes at once in its own transaction. */
    public static int drainCentivis(ServerLevel level, BlockPos pos, ResourceKey<IAspect> primal, int maxAmount, boolean simulate) {
        if (simulate) return available(level, pos, primal, maxAmount);
        if (Transaction.isOpen()) throw new IllegalStateException("Use the TransactionContext overload inside a transaction");
        try (Transaction transaction = Transaction.openRoot()) {
            int drained = drainCentivis(level, pos, primal, maxAmount, transaction);
            transaction.commit();
            return drained;
        }
    }

    public static int drainCentivis(ServerLevel level, BlockPos pos, ResourceKey<IAspect> primal, int maxAmount, TransactionContext transaction) {
        int centivis = available(level, pos, primal, maxAmount);
        if (centivis <= 0) return 0;
        AuraHelper.drain(level, pos, centivis / 100.0F, transaction);
        return centivis;
    }

    private static int available(ServerLevel level, BlockPos pos, ResourceKey<IAspect> primal, int maxAmount) {
        if (maxAmount <= 0 || !TTAspects.PRIMALS.contains(primal)) return 0;
        return (int) Math.min(maxAmount, (long) Math.floor(AuraHelper.getVis(level, pos) * 100.0));
    }
}
