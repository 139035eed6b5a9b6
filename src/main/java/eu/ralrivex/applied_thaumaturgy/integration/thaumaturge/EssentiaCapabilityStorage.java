/*
 * Presents the essentia storage capability at one block face as ME storage, resolving the
 * capability again on every call so an unloaded chunk or a missing capability reads as empty. Keys
 * map to aspects through the registry, amounts are clamped to int range, and in extractable-only
 * mode inserts are refused and only aspects that allow a simulated extraction are listed. The
 * target's contentRevision is compared on each call so that both this storage's own modulating
 * changes and outside changes trigger changeListener.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaStorage;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

final class EssentiaCapabilityStorage implements MEStorage {
    private final ServerLevel level;
    private final BlockPos targetPos;
    private final Direction side;
    private final HolderLookup.Provider registries;
    private final boolean extractableOnly;
    private final Runnable changeListener;
    /**
     * Long.MIN_VALUE marks that no revision has been seen; the first observation only records it
     * without notifying.
     */
    private long observedRevision;

    EssentiaCapabilityStorage(ServerLevel level, BlockPos targetPos, Direction side,
            HolderLookup.Provider registries, boolean extractableOnly,
            Runnable changeListener) {
        this.level = level;
        this.targetPos = targetPos.immutable();
        this.side = side;
        this.registries = registries;
        this.extractableOnly = extractableOnly;
        this.changeListener = changeListener;
        this.observedRevision = Long.MIN_VALUE;
    }

    @Override
    public boolean isPreferredStorageFor(AEKey input, IActionSource source) {
        if (!(input instanceof EssentiaKey key)) return false;
        observeRevision();
        var target = resolveStorage();
        if (target == null) return false;
        var aspect = resolve(key);
        // Preferred when the target already holds the aspect or, unless extract-only, would accept
        // a simulated insert of 1.
        return aspect.filter(value -> target.amount(value) > 0
                || !extractableOnly && target.insert(value, 1, true) > 0).isPresent();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        if (extractableOnly || !(what instanceof EssentiaKey key)) return 0;
        observeRevision();
        var target = resolveStorage();
        if (target == null) return 0;
        var aspect = resolve(key);
        if (aspect.isEmpty()) return 0;
        // Amounts above int range are clamped: 5,000,000,000 requested becomes 2,147,483,647.
        var inserted = target.insert(aspect.get(), saturatedAmount(amount), mode == Actionable.SIMULATE);
        // Only a modulating call that moved a positive amount notifies the listener.
        changed(inserted, mode);
        return inserted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        if (!(what instanceof EssentiaKey key)) return 0;
        observeRevision();
        var target = resolveStorage();
        if (target == null) return 0;
        var aspect = resolve(key);
        if (aspect.isEmpty()) return 0;
        var extracted = target.extract(aspect.get(), saturatedAmount(amount), mode == Actionable.SIMULATE);
        changed(extracted, mode);
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        observeRevision();
        var target = resolveStorage();
        if (target == null) return;
        for (var instance : target.contents().entries()) {
            if (instance.amount() <= 0) continue;
            // In extract-only mode an aspect is listed only if a simulated extraction of 1
            // succeeds.
            if (extractableOnly && target.extract(instance.aspect(), 1, true) <= 0) continue;
            // Aspects without a registry key cannot become an EssentiaKey and are skipped.
            instance.aspect().unwrapKey().ifPresent(key ->
                    out.add(new EssentiaKey(key), instance.amount()));
        }
    }

    @Override
    public Component getDescription() {
        return Component.translatable("gui.applied_thaumaturgy.external_essentia_storage");
    }

    private Optional<Holder.Reference<IAspect>> resolve(EssentiaKey key) {
        return registries.lookup(IAspect.REGISTRY_KEY)
                .flatMap(registry -> registry.get(key.aspectKey()));
    }

    private void observeRevision() {
        var target = resolveStorage();
        if (target == null) return;
        long revision = target.contentRevision();
        if (observedRevision == Long.MIN_VALUE) {
            observedRevision = revision;
        } else if (revision != observedRevision) {
            observedRevision = revision;
            changeListener.run();
        }
    }

    private void changed(int amount, Actionable mode) {
        if (amount <= 0 || mode != Actionable.MODULATE) return;
        var target = resolveStorage();
        if (target == null) return;
        // Recording the revision after this storage's own change keeps the next observeRevision
        // from notifying a second time for the same change.
        observedRevision = target.contentRevision();
        changeListener.run();
    }

    @Nullable
    private IEssentiaStorage resolveStorage() {
        // With the chunk unloaded every public method falls back to zero, false or no stacks.
        if (!level.hasChunkAt(targetPos)) return null;
        return level.getCapability(EssentiaCapabilities.STORAGE, targetPos, side);
    }

    private static int saturatedAmount(long amount) {
        return (int) Math.min(amount, Integer.MAX_VALUE);
    }
}
