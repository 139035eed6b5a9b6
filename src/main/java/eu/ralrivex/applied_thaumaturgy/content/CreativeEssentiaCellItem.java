/*
 * Defines a creative essentia cell that a cell workbench can configure with essentia filters. Its
 * fuzzy mode cannot be changed.
 */
package eu.ralrivex.applied_thaumaturgy.content;

import appeng.api.config.FuzzyMode;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.items.AEBaseItem;
import appeng.items.contents.CellConfig;
import appeng.util.ConfigInventory;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CreativeEssentiaCellItem extends AEBaseItem
        implements ICellWorkbenchItem
{
    public CreativeEssentiaCellItem(Item.Properties properties)
    {
        super(properties);
    }

    public ConfigInventory getConfigInventory(ItemStack is)
    {
        // Builds a config inventory for this stack that accepts only the essentia key type, so no
        // item or fluid filters can be set on it.
        return CellConfig.create(Set.of(EssentiaKeyType.INSTANCE), is);
    }

    /**
     * The getter always returns IGNORE_ALL, and the setter discards whatever mode it is given.
     */
    public FuzzyMode getFuzzyMode(ItemStack is)
    {
        return FuzzyMode.IGNORE_ALL;
    }

    public void setFuzzyMode(ItemStack is, FuzzyMode fuzzyMode) { /* not fuzzy */ }
}
