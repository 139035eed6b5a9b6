// Stand-in for AE2's SupplierStorage: forwards every call to the storage its supplier gives at that moment.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Each call asks the supplier afresh; while it gives null, queries answer false or 0, listing adds
 * nothing and the description is empty.
 */
public class SupplierStorage implements MEStorage {
    private final Supplier<@Nullable MEStorage> supplier;

    public SupplierStorage(Supplier<@Nullable MEStorage> supplier) {
        this.supplier = supplier;
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        MEStorage delegate = supplier.get();
        return delegate != null && delegate.isPreferredStorageFor(what, source);
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage delegate = supplier.get();
        return delegate == null ? 0 : delegate.insert(what, amount, mode, source);
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage delegate = supplier.get();
        return delegate == null ? 0 : delegate.extract(what, amount, mode, source);
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        MEStorage delegate = supplier.get();
        if (delegate != null) delegate.getAvailableStacks(out);
    }

    @Override
    public Component getDescription() {
        MEStorage delegate = supplier.get();
        return delegate == null ? Component.empty() : delegate.getDescription();
    }
}
