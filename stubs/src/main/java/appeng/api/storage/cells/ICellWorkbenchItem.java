// Stand-in for AE2's ICellWorkbenchItem: an item whose filter and fuzzy mode the cell workbench edits.
package appeng.api.storage.cells;

import appeng.api.config.FuzzyMode;
import appeng.util.ConfigInventory;

import net.minecraft.world.item.ItemStack;

public interface ICellWorkbenchItem {
    ConfigInventory getConfigInventory(ItemStack is);

    FuzzyMode getFuzzyMode(ItemStack is);

    void setFuzzyMode(ItemStack is, FuzzyMode fuzzyMode);
}
