/*
 * Pulls essentia from the block at the target position and side into the ME network. The source is
 * its storage capability or, failing that, a conduit that releases on that side. Each available
 * aspect passes the filter and then spends the operation budget. The network's simulated capacity
 * bounds a real extraction from the source. The extracted amount is inserted into the network, any
 * surplus is returned to the source, and a loss is logged.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.behaviors.StackImportStrategy;
import appeng.api.behaviors.StackTransferContext;
import appeng.api.config.Actionable;
import appeng.api.storage.MEStorage;

import com.leclowndu93150.thaumaturge.api.essentia.EssentiaAccess;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EssentiaImportStrategy implements StackImportStrategy {
    private static final Logger LOG = LoggerFactory.getLogger(EssentiaImportStrategy.class);
    private final ServerLevel level;
    private final Direction side;
    private final BlockPos targetPos;

    public EssentiaImportStrategy(ServerLevel level, BlockPos fromPos, Direction fromSide) {
        this.level = level;
        this.side = fromSide;
        this.targetPos = fromPos.immutable();
    }

    @Override
    public boolean transfer(StackTransferContext context) {
        // Returning false when essentia is disabled skips the block lookup entirely.
        if (!context.isKeyTypeEnabled(EssentiaKeyType.INSTANCE)) {
            return false;
        }

        var storage = storage();
        if (storage == null) {
            return false;
        }

        boolean transferred = false;
        for (var available : storage.getAvailableStacks()) {
            if (!context.hasOperationsLeft()) {
                break;
            }
            if (available.getLongValue() <= 0
                    || context.isInFilter(available.getKey()) == context.isInverted()) {
                continue;
            }

            // The budget for this key is operations times amount per operation, e.g. 4 operations
            // at 250 each allows 1000.
            long transferLimit = (long) context.getOperationsRemaining() * available.getKey().getAmountPerOperation();
            long networkCapacity = context.getInternalStorage().getInventory().insert(
                    available.getKey(),
                    transferLimit,
                    Actionable.SIMULATE,
                    context.getActionSource());

            // Extracting only what the network says it can hold keeps essentia in the source
            // rather than stranding it.
            long extracted = storage.extract(
                    available.getKey(),
                    networkCapacity,
                    Actionable.MODULATE,
                    context.getActionSource());
            if (extracted <= 0) {
                continue;
            }

            long inserted = context.getInternalStorage().getInventory().insert(
                    available.getKey(),
                    extracted,
                    Actionable.MODULATE,
                    context.getActionSource());
            // The network can accept less than simulated; the surplus is reinserted into the
            // source, and only what both sides refuse is lost.
            if (inserted < extracted) {
                long leftover = extracted - inserted;
                leftover -= storage.insert(available.getKey(), leftover, Actionable.MODULATE, context.getActionSource());
                if (leftover > 0) {
                    LOG.error("Unable to return {} units of {} after an ME import race; the remainder was voided",
                            leftover, available.getKey());
                }
            }
            // At least one operation is charged for each key that moved anything, even if less
            // than one operation's worth was inserted, e.g. 1000 at 250 each costs 4 and 100 costs
            // 1.
            context.reduceOperationsRemaining(Math.max(1, inserted / available.getKey().getAmountPerOperation()));
            transferred |= inserted > 0;
        }
        return transferred;
    }

    /**
     * Capability storage wins; a conduit is used only if it releases on this side, and null means
     * there is nothing to import from.
     */
    private MEStorage storage() {
        var capabilityStorage = level.getCapability(EssentiaCapabilities.STORAGE, targetPos, side);
        if (capabilityStorage != null) {
            return new EssentiaCapabilityStorage(level, targetPos, side, level.registryAccess(), false, () -> {});
        }

        var conduit = EssentiaAccess.conduit(level, targetPos, side);
        if (conduit != null && conduit.releasesOn(side)) {
            return new EssentiaTransportStorage(conduit, level.registryAccess(), side, false, () -> {});
        }
        return null;
    }
}
