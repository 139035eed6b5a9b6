// Stand-in for AE2's AppEngSlot: a menu slot on one slot of an InternalInventory, with a background icon and an active flag.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;
import appeng.client.gui.Icon;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class AppEngSlot extends net.minecraft.world.inventory.Slot {
    private static final SimpleContainer NO_CONTAINER = new SimpleContainer(0);
    private final InternalInventory inventory;
    private final int invSlot;
    private boolean active = true;

    public AppEngSlot(InternalInventory inventory, int invSlot) {
        super(NO_CONTAINER, invSlot, 0, 0);
        this.inventory = inventory;
        this.invSlot = invSlot;
    }

    public InternalInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItem() {
        return inventory.getStackInSlot(invSlot);
    }

    @Override
    public void set(ItemStack stack) {
        inventory.setItemDirect(invSlot, stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return inventory.isItemValid(invSlot, stack);
    }

    @Override
    public int getMaxStackSize() {
        return inventory.getSlotLimit(invSlot);
    }

    @Override
    public ItemStack remove(int amount) {
        return inventory.extractItem(invSlot, amount, false);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * This stub ignores the icon, unlike AE2, which keeps it to draw as the slot's background.
     */
    public void setIcon(@Nullable Icon icon) {
    }
}
