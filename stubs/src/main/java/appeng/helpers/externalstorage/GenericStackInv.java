// Stand-in for AE2's GenericStackInv: slots of generic stacks of the supported key types, with change listener and NBT form.
package appeng.helpers.externalstorage;

import appeng.api.behaviors.GenericInternalInventory;
import appeng.api.behaviors.GenericSlotCapacities;
import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

public class GenericStackInv implements GenericInternalInventory {
    protected final GenericStack[] stacks;
    private final Set<AEKeyType> supportedKeyTypes;
    private final @Nullable Runnable listener;
    private int batchDepth;
    private boolean changedInBatch;

    public GenericStackInv(Set<AEKeyType> supportedKeyTypes, @Nullable Runnable listener, int size) {
        this.supportedKeyTypes = Set.copyOf(supportedKeyTypes);
        this.listener = listener;
        this.stacks = new GenericStack[size];
    }

    @Override
    public int size() {
        return stacks.length;
    }

    public boolean isEmpty() {
        return Arrays.stream(stacks).allMatch(s -> s == null);
    }

    @Override
    public @Nullable GenericStack getStack(int slot) {
        return stacks[slot];
    }

    public @Nullable AEKey getKey(int slot) {
        return stacks[slot] == null ? null : stacks[slot].what();
    }

    /** The keys held in any slot. */
    public Set<AEKey> keySet() {
        Set<AEKey> keys = new LinkedHashSet<>();
        for (GenericStack stack : stacks) if (stack != null) keys.add(stack.what());
        return keys;
    }

    public long getAmount(int slot) {
        return stacks[slot] == null ? 0 : stacks[slot].amount();
    }

    @Override
    public void setStack(int slot, @Nullable GenericStack stack) {
        if (stack != null && !isAllowedIn(slot, stack.what())) return;
        if (!Objects.equals(stacks[slot], stack)) {
            stacks[slot] = stack;
            onChange();
        }
    }

    @Override
    public boolean canInsert() {
        return true;
    }

    public boolean isSupportedType(AEKey what) {
        return supportedKeyTypes.isEmpty() || supportedKeyTypes.contains(what.getType());
    }

    @Override
    public boolean isAllowedIn(int slot, AEKey what) {
        return isSupportedType(what);
    }

    /** Items: one item stack; other types: the capacity registered for the type (GenericSlotCapacities). */
    @Override
    public long getMaxAmount(AEKey key) {
        return key instanceof AEItemKey itemKey ? itemKey.getReadOnlyStack().getMaxStackSize()
                : GenericSlotCapacities.getMap().getOrDefault(key.getType(), key.getType().getAmountPerOperation() * 64L);
    }

    /** Takes from the slot if it holds the key; returns the amount taken. */
    public long extract(int slot, AEKey what, long amount, Actionable mode) {
        GenericStack current = stacks[slot];
        if (current == null || !current.what().equals(what) || amount <= 0) return 0;
        long moved = Math.min(amount, current.amount());
        if (mode == Actionable.MODULATE) {
            setStack(slot, moved == current.amount() ? null : new GenericStack(what, current.amount() - moved));
        }
        return moved;
    }

    public void clear() {
        beginBatch();
        try {
            for (int i = 0; i < stacks.length; i++) setStack(i, null);
        } finally {
            endBatch();
        }
    }

    @Override
    public void beginBatch() {
        batchDepth++;
    }

    @Override
    public void endBatch() {
        if (batchDepth > 0 && --batchDepth == 0 && changedInBatch) {
            changedInBatch = false;
            if (listener != null) listener.run();
        }
    }

    protected void onChange() {
        if (batchDepth > 0) changedInBatch = true;
        else if (listener != null) listener.run();
    }

    public ListTag writeToTag(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (GenericStack stack : stacks) {
            list.add(stack == null ? new CompoundTag() : GenericStack.writeTag(registries, stack));
        }
        return list;
    }

    /** Replaces the slots with the list's stacks, without calling the listener. */
    public void readFromTag(ListTag list, HolderLookup.Provider registries) {
        for (int i = 0; i < stacks.length; i++) {
            CompoundTag tag = i < list.size() ? list.getCompound(i) : new CompoundTag();
            stacks[i] = tag.isEmpty() ? null : GenericStack.readTag(registries, tag);
        }
    }

    public void writeToChildTag(CompoundTag tag, String name, HolderLookup.Provider registries) {
        if (isEmpty()) tag.remove(name);
        else tag.put(name, writeToTag(registries));
    }

    public void readFromChildTag(CompoundTag tag, String name, HolderLookup.Provider registries) {
        readFromTag(tag.getList(name, Tag.TAG_COMPOUND), registries);
    }
}
