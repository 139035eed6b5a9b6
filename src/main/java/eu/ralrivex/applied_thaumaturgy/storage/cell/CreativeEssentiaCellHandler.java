/*
 * Gives AE2 an endless essentia store for the creative cell item. isCell recognises the item,
 * getCellInventory wraps the stack in a new inventory on each call, and that inventory reads the
 * item's config inventory on every query, so a changed filter takes effect at once and nothing
 * needs saving.
 */
package eu.ralrivex.applied_thaumaturgy.storage.cell;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import eu.ralrivex.applied_thaumaturgy.content.CreativeEssentiaCellItem;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Cell handler of the creative essentia cell. Its inventory supplies the aspects in the cell's
 * workbench filter without end and voids whatever it is given of them.
 */
public final class CreativeEssentiaCellHandler implements ICellHandler {
    public static final CreativeEssentiaCellHandler INSTANCE = new CreativeEssentiaCellHandler();

    private CreativeEssentiaCellHandler() {
    }

    @Override
    public boolean isCell(ItemStack is) {
        return is.getItem() instanceof CreativeEssentiaCellItem;
    }

    @Override
    public @Nullable StorageCell getCellInventory(ItemStack is, @Nullable ISaveProvider host) {
        // Returns null for any other item; the save host is not used because the inventory holds
        // no changing state.
        return isCell(is) ? new CreativeEssentiaCellInventory(is) : null;
    }

    private static final class CreativeEssentiaCellInventory implements StorageCell {
        private final ItemStack stack;

        private CreativeEssentiaCellInventory(ItemStack stack) {
            this.stack = stack;
        }

        private boolean configured(AEKey what) {
            var item = (CreativeEssentiaCellItem) stack.getItem();
            // Only keys in the config inventory count; an empty filter makes the cell accept and
            // give nothing.
            return item.getConfigInventory(stack).keySet().contains(what);
        }

        @Override
        public CellState getStatus() {
            // Reports TYPES_FULL regardless of the filter.
            return CellState.TYPES_FULL;
        }

        @Override
        public double getIdleDrain() {
            return 0;
        }

        @Override
        public void persist() {
        }

        @Override
        public Component getDescription() {
            return stack.getHoverName();
        }

        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            // Accepts the whole amount of a configured key in both modes and stores nothing, so it
            // voids: inserting 500 of a configured aspect returns 500.
            return configured(what) ? amount : 0;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            // Supplies any amount asked for of a configured key without running out; unconfigured
            // keys give 0.
            return configured(what) ? amount : 0;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            var item = (CreativeEssentiaCellItem) stack.getItem();
            for (AEKey key : item.getConfigInventory(stack).keySet()) {
                // Reports Integer.MAX_VALUE of each configured key, though extract has no such
                // limit.
                out.add(key, Integer.MAX_VALUE);
            }
        }
    }
}
