// Stand-in for AE2's BasicCellInventory: the keys a cell stack holds, limited by its bytes and type count, written back to the stack.
package appeng.me.cells;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.core.definitions.AEComponents;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class BasicCellInventory implements StorageCell {
    private final ItemStack stack;
    private final @Nullable ISaveProvider container;
    private final AEKeyType keyType;
    private final long totalBytes;
    private final int bytesPerType;
    private final int totalTypes;
    private final double idleDrain;
    private final KeyCounter stored = new KeyCounter();

    public BasicCellInventory(ItemStack stack, @Nullable ISaveProvider container, AEKeyType keyType, long totalBytes,
            int bytesPerType, int totalTypes, double idleDrain) {
        this.stack = stack;
        this.container = container;
        this.keyType = keyType;
        this.totalBytes = totalBytes;
        this.bytesPerType = bytesPerType;
        this.totalTypes = totalTypes;
        this.idleDrain = idleDrain;
        for (GenericStack s : stack.getOrDefault(AEComponents.STORAGE_CELL_INV, List.<GenericStack>of())) {
            if (s != null) stored.add(s.what(), s.amount());
        }
    }

    public long getStoredItemCount() {
        long total = 0;
        for (var entry : stored) total += entry.getLongValue();
        return total;
    }

    public long getUsedBytes() {
        return (long) stored.size() * bytesPerType + Math.ceilDiv(getStoredItemCount(), keyType.getAmountPerByte());
    }

    /** How much more of the key fits: the bytes left after its type's bytes, times the units per byte. */
    private long room(AEKey what) {
        boolean newType = stored.get(what) == 0;
        if (newType && stored.size() >= totalTypes) return 0;
        long typeBytes = (long) (stored.size() + (newType ? 1 : 0)) * bytesPerType;
        return Math.max(0, (totalBytes - typeBytes) * keyType.getAmountPerByte() - getStoredItemCount());
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // No partition list or upgrades apply in this stub; AE2's cell also refuses keys outside
        // its configured partition and can void overflow when it has a void card.
        if (amount <= 0 || what.getType() != keyType) return 0;
        long inserted = Math.min(amount, room(what));
        if (inserted > 0 && mode == Actionable.MODULATE) {
            stored.add(what, inserted);
            saveChanges();
        }
        return inserted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long extracted = Math.min(Math.max(0, amount), stored.get(what));
        if (extracted > 0 && mode == Actionable.MODULATE) {
            stored.remove(what, extracted);
            stored.removeZeros();
            saveChanges();
        }
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        for (var entry : stored) out.add(entry.getKey(), entry.getLongValue());
    }

    @Override
    public CellState getStatus() {
        if (stored.isEmpty()) return CellState.EMPTY;
        if (getUsedBytes() >= totalBytes) return CellState.FULL;
        return stored.size() >= totalTypes ? CellState.TYPES_FULL : CellState.NOT_EMPTY;
    }

    @Override
    public double getIdleDrain() {
        return idleDrain;
    }

    @Override
    public void persist() {
        GenericStack[] stacks = new GenericStack[stored.size()];
        int i = 0;
        for (var entry : stored) stacks[i++] = new GenericStack(entry.getKey(), entry.getLongValue());
        if (stacks.length == 0) stack.remove(AEComponents.STORAGE_CELL_INV);
        else stack.set(AEComponents.STORAGE_CELL_INV, AEComponents.listOf(stacks));
    }

    /**
     * The stack is written at once on every change in this stub; AE2's cell only marks itself
     * unsaved and leaves persist to the container, writing at once only when there is no
     * container.
     */
    private void saveChanges() {
        persist();
        if (container != null) container.saveChanges();
    }

    @Override
    public Component getDescription() {
        return stack.getHoverName();
    }
}
