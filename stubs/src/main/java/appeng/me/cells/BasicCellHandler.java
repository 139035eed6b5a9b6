// Stand-in for AE2's BasicCellHandler: opens the inventories of AE2's basic and portable storage cells.
package appeng.me.cells;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.items.storage.BasicStorageCell;
import appeng.items.tools.powered.PortableCellItem;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class BasicCellHandler implements ICellHandler {
    public static final BasicCellHandler INSTANCE = new BasicCellHandler();

    private BasicCellHandler() {
    }

    @Override
    public boolean isCell(ItemStack is) {
        // Only these two item classes count as cells in this stub; AE2 accepts any item that
        // implements its basic cell item interface.
        return is.getItem() instanceof BasicStorageCell || is.getItem() instanceof PortableCellItem;
    }

    @Override
    public @Nullable StorageCell getCellInventory(ItemStack is, @Nullable ISaveProvider host) {
        if (is.getItem() instanceof BasicStorageCell cell) {
            return new BasicCellInventory(is, host, cell.getKeyType(), cell.getBytes(), cell.getBytesPerType(),
                    cell.getTotalTypes(), cell.getIdleDrain());
        }
        if (is.getItem() instanceof PortableCellItem cell) {
            return new BasicCellInventory(is, host, cell.getKeyType(), cell.getBytes(), cell.getBytesPerType(),
                    cell.getTotalTypes(), cell.getIdleDrain());
        }
        return null;
    }
}
