/*
 * Exposes the essentia held on one side of a Thaumaturge essentia conduit to AE2 as an ME storage.
 * Inserts and extracts pass straight through to the conduit on that side. Each is allowed only
 * when the side receives or releases, and the change listener runs only after a real, nonzero
 * transfer. Listing shows at most one stack, the conduit's current aspect and amount. That stack
 * can be hidden when extractableOnly is set and a simulated one-unit extract fails. Insert finds
 * the aspect through the registry lookup, while extract compares the registry key of the aspect
 * the conduit already holds.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaConduit;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Networks the live essentia currently held by one conduit side.
 */
final class EssentiaTransportStorage implements MEStorage {
    private final IEssentiaConduit conduit;
    private final HolderLookup.Provider registries;
    private final Direction side;
    private final boolean extractableOnly;
    private final Runnable changeListener;

    EssentiaTransportStorage(IEssentiaConduit conduit, HolderLookup.Provider registries, Direction side,
                             boolean extractableOnly, Runnable changeListener) {
        this.conduit = conduit;
        this.registries = registries;
        this.side = side;
        this.extractableOnly = extractableOnly;
        this.changeListener = changeListener;
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        // True only when the conduit holds the same aspect as the key; an empty conduit or a
        // different aspect gives false.
        return what instanceof EssentiaKey key && currentKey().filter(key::equals).isPresent();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        // Non-essentia keys, and sides that do not receive, are refused with 0 before the conduit
        // is touched.
        if (!(what instanceof EssentiaKey key) || !conduit.receivesOn(side)) return 0;
        var aspect = resolve(key);
        // A key whose aspect is missing from the registry lookup accepts nothing.
        if (aspect.isEmpty()) return 0;

        // Large requests are clamped, so asking for 5,000,000,000 offers 2,147,483,647, and the
        // conduit's int result is reported as the amount accepted.
        int inserted = conduit.insert(aspect.get(), saturatedAmount(amount), side,
                mode == Actionable.SIMULATE);
        changed(inserted, mode);
        return inserted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        if (!(what instanceof EssentiaKey key) || !conduit.releasesOn(side)) return 0;
        Holder<IAspect> current = conduit.heldAspect(side);
        // Only the aspect already held can be pulled out; an empty conduit or a different aspect
        // returns 0.
        if (current == null || current.unwrapKey().filter(key.aspectKey()::equals).isEmpty()) return 0;

        int extracted = conduit.extract(current, saturatedAmount(amount), side,
                mode == Actionable.SIMULATE);
        changed(extracted, mode);
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        GenericStack stack = getAvailableStack();
        if (stack != null) out.add(stack.what(), stack.amount());
    }

    @Nullable GenericStack getAvailableStack() {
        if (!conduit.releasesOn(side)) return null;
        Holder<IAspect> aspect = conduit.heldAspect(side);
        // A negative held amount counts as zero, so no negative stack is ever listed.
        int amount = Math.max(0, conduit.heldAmount(side));
        if (aspect == null || amount == 0) return null;
        // When only extractable essentia is listed, hide a stack that cannot
        // currently be pulled out of the conduit.
        if (extractableOnly && conduit.extract(aspect, 1, side, true) == 0) return null;
        // A holder without a registry key lists nothing.
        return aspect.unwrapKey()
                .map(key -> new GenericStack(new EssentiaKey(key), amount))
                .orElse(null);
    }

    @Override
    public Component getDescription() {
        return Component.translatable("gui.applied_thaumaturgy.external_essentia_storage");
    }

    private Optional<EssentiaKey> currentKey() {
        Holder<IAspect> aspect = conduit.heldAspect(side);
        if (aspect == null) return Optional.empty();
        return aspect.unwrapKey().map(EssentiaKey::new);
    }

    private Optional<Holder.Reference<IAspect>> resolve(EssentiaKey key) {
        return registries.lookup(IAspect.REGISTRY_KEY)
                .flatMap(registry -> registry.get(key.aspectKey()));
    }

    private void changed(int amount, Actionable mode) {
        // Simulations and zero-amount transfers never notify the listener.
        if (amount > 0 && mode == Actionable.MODULATE) changeListener.run();
    }

    private static int saturatedAmount(long amount) {
        return (int) Math.min(amount, Integer.MAX_VALUE);
    }
}
