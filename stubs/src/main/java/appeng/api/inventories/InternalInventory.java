// Stand-in for AE2's InternalInventory: indexed item slots, with insert/extract helpers built on three calls.
package appeng.api.inventories;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.world.item.ItemStack;

public interface InternalInventory extends Iterable<ItemStack> {
    int size();

    ItemStack getStackInSlot(int slot);

    /** Puts the stack in the slot without checks. */
    void setItemDirect(int slot, ItemStack stack);

    default int getSlotLimit(int slot) {
        return 64;
    }

    default boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    default void clear() {
        for (int i = 0; i < size(); i++) setItemDirect(i, ItemStack.EMPTY);
    }

    default InternalInventory getSlotInv(int slot) {
        return getSubInventory(slot, slot + 1);
    }

    default InternalInventory getSubInventory(int fromSlot, int toSlot) {
        if (fromSlot < 0 || toSlot > size() || fromSlot > toSlot) {
            throw new IndexOutOfBoundsException(fromSlot + ".." + toSlot + " of " + size());
        }
        return new SubInventory(this, fromSlot, toSlot);
    }

    /** Returns what did not fit. */
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack current = getStackInSlot(slot);
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        int room = limit - current.getCount();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.getCount());
        if (!simulate) setItemDirect(slot, stack.copyWithCount(current.getCount() + moved));
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    /** Returns what was taken. */
    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = getStackInSlot(slot);
        if (current.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        int moved = Math.min(amount, current.getCount());
        if (!simulate) {
            setItemDirect(slot, moved == current.getCount() ? ItemStack.EMPTY
                    : current.copyWithCount(current.getCount() - moved));
        }
        return current.copyWithCount(moved);
    }

    /** Fills matching stacks first, then empty slots; returns what did not fit. */
    default ItemStack addItems(ItemStack stack) {
        return addItems(stack, false);
    }

    default ItemStack simulateAdd(ItemStack stack) {
        return addItems(stack, true);
    }

    private ItemStack addItems(ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack[] slots = new ItemStack[size()];
        for (int i = 0; i < slots.length; i++) slots[i] = getStackInSlot(i);
        ItemStack left = stack.copy();
        for (int pass = 0; pass < 2 && !left.isEmpty(); pass++) {
            for (int i = 0; i < slots.length && !left.isEmpty(); i++) {
                ItemStack current = slots[i];
                if (current.isEmpty() != (pass == 1) || !isItemValid(i, left)) continue;
                if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, left)) continue;
                int moved = Math.min(Math.min(getSlotLimit(i), left.getMaxStackSize()) - current.getCount(), left.getCount());
                if (moved <= 0) continue;
                slots[i] = left.copyWithCount(current.getCount() + moved);
                if (!simulate) setItemDirect(i, slots[i]);
                left.shrink(moved);
            }
        }
        return left;
    }

    @Override
    default Iterator<ItemStack> iterator() {
        return new Iterator<>() {
            private int next = advance(0);

            private int advance(int from) {
                while (from < size() && getStackInSlot(from).isEmpty()) from++;
                return from;
            }

            @Override
            public boolean hasNext() {
                return next < size();
            }

            @Override
            public ItemStack next() {
                if (!hasNext()) throw new NoSuchElementException();
                ItemStack stack = getStackInSlot(next);
                next = advance(next + 1);
                return stack;
            }
        };
    }

    /** A window onto slots [from, to) of another inventory. */
    record SubInventory(InternalInventory parent, int from, int to) implements InternalInventory {
        @Override
        public int size() {
            return to - from;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return parent.getStackInSlot(from + slot);
        }

        @Override
        public void setItemDirect(int slot, ItemStack stack) {
            parent.setItemDirect(from + slot, stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return parent.getSlotLimit(from + slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return parent.isItemValid(from + slot, stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return parent.insertItem(from + slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return parent.extractItem(from + slot, amount, simulate);
        }
    }
}
