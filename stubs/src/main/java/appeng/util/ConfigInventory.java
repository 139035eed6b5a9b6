// Stand-in for AE2's ConfigInventory: filter slots holding keys (types mode: each at amount 0) of the supported types.
package appeng.util;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.helpers.externalstorage.GenericStackInv;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public class ConfigInventory extends GenericStackInv {
    private final boolean typesOnly;
    private final @Nullable Predicate<AEKey> slotFilter;

    protected ConfigInventory(Set<AEKeyType> types, @Nullable Predicate<AEKey> slotFilter, boolean typesOnly,
            @Nullable Runnable listener, int size) {
        super(types, listener, size);
        this.typesOnly = typesOnly;
        this.slotFilter = slotFilter;
    }

    /** Slots that only say which key: amounts are dropped to 0. */
    public static Builder configTypes(int size) {
        return new Builder(size, true);
    }

    /** Slots that hold a key and an amount. */
    public static Builder configStacks(int size) {
        return new Builder(size, false);
    }

    @Override
    public boolean isAllowedIn(int slot, AEKey what) {
        return super.isAllowedIn(slot, what) && (slotFilter == null || slotFilter.test(what));
    }

    @Override
    public void setStack(int slot, @Nullable GenericStack stack) {
        super.setStack(slot, stack != null && typesOnly && stack.amount() != 0 ? new GenericStack(stack.what(), 0) : stack);
    }

    @Override
    public boolean canInsert() {
        return false;
    }

    public ConfigMenuInventory createMenuWrapper() {
        return new ConfigMenuInventory(this);
    }

    public static final class Builder {
        private final int size;
        private final boolean typesOnly;
        private final Set<AEKeyType> types = new LinkedHashSet<>();
        private @Nullable Predicate<AEKey> slotFilter;
        private @Nullable Runnable listener;

        private Builder(int size, boolean typesOnly) {
            this.size = size;
            this.typesOnly = typesOnly;
        }

        public Builder supportedType(AEKeyType type) {
            types.add(type);
            return this;
        }

        public Builder supportedTypes(Set<AEKeyType> types) {
            this.types.addAll(types);
            return this;
        }

        public Builder slotFilter(Predicate<AEKey> filter) {
            this.slotFilter = filter;
            return this;
        }

        public Builder changeListener(Runnable listener) {
            this.listener = listener;
            return this;
        }

        public ConfigInventory build() {
            return new ConfigInventory(types, slotFilter, typesOnly, listener, size);
        }
    }
}
