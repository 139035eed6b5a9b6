// Stand-in for AE2's ConfigMenuInventory: a config inventory seen as item slots (an item key shows as one item).
package appeng.util;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.world.item.ItemStack;

public class ConfigMenuInventory implements InternalInventory {
    private final ConfigInventory inv;

    public ConfigMenuInventory(ConfigInventory inv) {
        this.inv = inv;
    }

    public ConfigInventory getDelegate() {
        return inv;
    }

    @Override
    public int size() {
        return inv.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        GenericStack stack = inv.getStack(slot);
        // This stub shows keys that are not items as empty slots, whereas AE2 wraps them in a
        // display item.
        if (stack == null || !(stack.what() instanceof AEItemKey itemKey)) return ItemStack.EMPTY;
        return itemKey.toStack((int) Math.max(1, Math.min(Integer.MAX_VALUE, stack.amount())));
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        AEItemKey key = AEItemKey.of(stack);
        return key != null && inv.isAllowedIn(slot, key);
    }

    @Override
    public void setItemDirect(int slot, ItemStack stack) {
        AEItemKey key = AEItemKey.of(stack);
        if (key == null) inv.setStack(slot, null);
        else if (inv.isAllowedIn(slot, key)) inv.setStack(slot, new GenericStack(key, stack.getCount()));
    }
}
