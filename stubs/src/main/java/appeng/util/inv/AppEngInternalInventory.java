// Stand-in for AE2's AppEngInternalInventory: item slots that tell their host about each change and save to NBT.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class AppEngInternalInventory implements InternalInventory {
    private final @Nullable InternalInventoryHost host;
    private final NonNullList<ItemStack> stacks;
    private final int maxStack;

    public AppEngInternalInventory(@Nullable InternalInventoryHost host, int size) {
        this(host, size, 64);
    }

    public AppEngInternalInventory(@Nullable InternalInventoryHost host, int size, int maxStack) {
        this.host = host;
        this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
        this.maxStack = maxStack;
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public int getSlotLimit(int slot) {
        return maxStack;
    }

    @Override
    public void setItemDirect(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        if (host != null && !host.isClientSide()) {
            host.onChangeInventory(this, slot);
            host.saveChangedInventory(this);
        }
    }

    /** Reads the slots saved under the name; the host is not told. */
    public void readFromNBT(CompoundTag data, String name, HolderLookup.Provider registries) {
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, ItemStack.EMPTY);
        ListTag list = data.getList(name, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getInt("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, ItemStack.parseOptional(registries, entry.getCompound("Item")));
            }
        }
    }

    public void writeToNBT(CompoundTag data, String name, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putInt("Slot", i);
            entry.put("Item", stacks.get(i).save(registries));
            list.add(entry);
        }
        data.put(name, list);
    }
}
