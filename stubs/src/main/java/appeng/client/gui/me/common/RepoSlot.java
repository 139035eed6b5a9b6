// Stand-in for AE2's RepoSlot: a terminal slot showing one entry of what the network holds.
package appeng.client.gui.me.common;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class RepoSlot extends Slot {
    private @Nullable AEKey key;
    private long amount;

    public RepoSlot(int x, int y) {
        super(new SimpleContainer(0), 0, x, y);
    }

    public void setEntry(@Nullable AEKey key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    public @Nullable AEKey getKey() {
        return key;
    }

    @Override
    public ItemStack getItem() {
        return key instanceof AEItemKey itemKey ? itemKey.toStack((int) Math.max(1, Math.min(amount, 64))) : ItemStack.EMPTY;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }
}
