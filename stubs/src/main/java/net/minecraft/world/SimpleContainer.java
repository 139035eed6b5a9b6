// Stand-in for Minecraft's SimpleContainer: a container of a fixed number of stacks.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack out = getItem(slot).split(count);
        if (!out.isEmpty()) setChanged();
        return out;
    }
    @Override public void setItem(int slot, ItemStack stack) {
        // The stack is stored as given, while Minecraft's SimpleContainer trims it to the slot's
        // max stack size.
        items.set(slot, stack);
        setChanged();
    }
    @Override public void setChanged() {}
}
