// Stand-in for AE2's ICellHandler: recognises cell items and opens their inventories.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface ICellHandler {
    boolean isCell(ItemStack is);

    @Nullable StorageCell getCellInventory(ItemStack is, @Nullable ISaveProvider host);
}
