// Stand-in for Minecraft's player Inventory: 36 main slots, armour and off-hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }
    private int[] locate(int slot) {
        for (int c = 0; c < compartments.size(); c++) {
            if (slot < compartments.get(c).size()) return new int[]{c, slot};
            slot -= compartments.get(c).size();
        }
        return null;
    }
    @Override public ItemStack getItem(int slot) {
        int[] at = slot < 0 ? null : locate(slot);
        return at == null ? ItemStack.EMPTY : compartments.get(at[0]).get(at[1]);
    }
    @Override public void setItem(int slot, ItemStack stack) {
        int[] at = slot < 0 ? null : locate(slot);
        if (at != null) compartments.get(at[0]).set(at[1], stack);
    }
    @Override public ItemStack removeItem(int slot, int count) { return getItem(slot).split(count); }
    /**
     * Does nothing in this stub, while Minecraft's Inventory counts each change.
     */
    @Override public void setChanged() {}
    /** Moves the stack into the main slots (first onto equal stacks, then into free ones); it shrinks by what fit. True if any fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        // Merging starts at main slot 0 and never looks at the off-hand, while Minecraft first
        // tries the selected hotbar slot and then the off-hand.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack here = items.get(i);
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int moved = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                    if (moved > 0) { here.grow(moved); stack.shrink(moved); }
                } else if (pass == 1 && here.isEmpty()) {
                    int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
                    items.set(i, stack.copyWithCount(moved));
                    stack.shrink(moved);
                }
            }
        }
        return stack.getCount() < before;
    }
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }
}
