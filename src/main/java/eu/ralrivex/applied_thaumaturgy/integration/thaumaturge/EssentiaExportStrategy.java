/*
 * Pushes essentia from the ME network into the block at the target position and side. The target
 * is either its essentia storage capability or, failing that, a conduit that receives on that
 * side. transfer simulates an extraction and an insertion, then extracts only what the target
 * accepted and inserts it for real. Any shortfall goes back to the network, and whatever cannot be
 * returned is logged. push inserts without touching the network. The storage wrapper is rebuilt on
 * every call, so it follows the block's current state.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.behaviors.StackExportStrategy;
import appeng.api.behaviors.StackTransferContext;
import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;

import com.leclowndu93150.thaumaturge.api.essentia.EssentiaAccess;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EssentiaExportStrategy implements StackExportStrategy {
    private static final Logger LOG = LoggerFactory.getLogger(EssentiaExportStrategy.class);
    private final ServerLevel level;
    private final Direction side;
    private final BlockPos targetPos;

    public EssentiaExportStrategy(ServerLevel level, BlockPos fromPos, Direction fromSide) {
        this.level = level;
        this.side = fromSide;
        this.targetPos = fromPos.immutable();
    }

    @Override
    public long transfer(StackTransferContext context, AEKey what, long maxAmount) {
        var storage = storage();
        if (storage == null) {
            return 0;
        }

        var network = context.getInternalStorage().getInventory();
        long extracted = StorageHelper.poweredExtraction(
                context.getEnergySource(),
                network,
                what,
                maxAmount,
                context.getActionSource(),
                Actionable.SIMULATE);

        // The simulated insert caps the real extraction, so the network keeps what the target
        // cannot take, e.g. 100 available and 40 accepted extracts 40.
        long accepted = storage.insert(what, extracted, Actionable.SIMULATE, context.getActionSource());
        if (accepted <= 0) {
            return 0;
        }

        extracted = StorageHelper.poweredExtraction(
                context.getEnergySource(),
                network,
                what,
                accepted,
                context.getActionSource(),
                Actionable.MODULATE);

        long inserted = storage.insert(what, extracted, Actionable.MODULATE, context.getActionSource());
        // The real insert can accept less than the simulation promised; the difference is pushed
        // back into the network.
        if (inserted < extracted) {
            long leftover = extracted - inserted;
            leftover -= network.insert(what, leftover, Actionable.MODULATE, context.getActionSource());
            if (leftover > 0) {
                LOG.error("Unable to return {} units of {} after an ME export race; the remainder was voided",
                        leftover, what);
            }
        }
        return inserted;
    }

    @Override
    public long push(AEKey what, long maxAmount, Actionable mode) {
        var storage = storage();
        return storage == null
                ? 0
                : storage.insert(what, maxAmount, mode, IActionSource.empty());
    }

    /**
     * Returns null when neither a capability nor a receiving conduit exists, which makes both
     * transfer and push report 0.
     */
    private MEStorage storage() {
        var capabilityStorage = level.getCapability(EssentiaCapabilities.STORAGE, targetPos, side);
        if (capabilityStorage != null) {
            // Wrapped with extractableOnly false and a no-op callback, since this wrapper exists
            // only for the duration of one call.
            return new EssentiaCapabilityStorage(level, targetPos, side, level.registryAccess(), false, () -> {});
        }

        var conduit = EssentiaAccess.conduit(level, targetPos, side);
        if (conduit != null && conduit.receivesOn(side)) {
            return new EssentiaTransportStorage(conduit, level.registryAccess(), side, false, () -> {});
        }
        return null;
    }
}
