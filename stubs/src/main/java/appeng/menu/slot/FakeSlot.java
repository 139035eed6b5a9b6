// Stand-in for AE2's FakeSlot: a ghost filter slot; clicking with a stack sets a copy, nothing is ever taken out.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class FakeSlot extends AppEngSlot {
    public FakeSlot(InternalInventory inventory, int invSlot) {
        super(inventory, invSlot);
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        return ItemStack.EMPTY;
    }

    /** Sets the filter to a copy of the stack (empty clears it); a stack the slot refuses changes nothing. */
    public void setFilterTo(ItemStack stack) {
        if (stack.isEmpty()) set(ItemStack.EMPTY);
        else if (mayPlace(stack)) set(stack.copy());
    }

    public void setHideAmount(boolean hideAmount) {
    }
}
