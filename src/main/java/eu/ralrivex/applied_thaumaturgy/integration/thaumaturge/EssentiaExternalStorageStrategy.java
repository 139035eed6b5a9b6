package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.storage.MEStorage;

import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps the essentia storage capability at targetPos and side as ME storage. Without such a
 * capability there is nothing to wrap, and no wrapper is returned.
 */
public final class EssentiaExternalStorageStrategy implements ExternalStorageStrategy {
    private final ServerLevel level;
    private final BlockPos targetPos;
    private final Direction side;

    public EssentiaExternalStorageStrategy(ServerLevel level, BlockPos fromPos, Direction fromSide) {
        this.level = level;
        // Immutable copy, so later changes to a mutable position that was passed in cannot move
        // the target.
        this.targetPos = fromPos.immutable();
        this.side = fromSide;
    }

    @Nullable
    @Override
    public MEStorage createWrapper(boolean extractableOnly, Runnable injectOrExtractCallback) {
        if (level.getCapability(EssentiaCapabilities.STORAGE, targetPos, side) == null) return null;
        return new EssentiaCapabilityStorage(
                level,
                targetPos,
                side,
                level.registryAccess(),
                extractableOnly,
                injectOrExtractCallback);
    }
}
