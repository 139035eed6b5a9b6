// Stand-in for AE2's StorageCells: the registered cell handlers and the lookup of a cell's inventory.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private StorageCells() {
    }

    public static void addCellHandler(ICellHandler handler) {
        // A handler added a second time is silently ignored in this stub, unlike AE2, where
        // registering the same handler instance twice throws an exception.
        if (!HANDLERS.contains(handler)) HANDLERS.add(handler);
    }

    public static @Nullable ICellHandler getHandler(ItemStack stack) {
        for (ICellHandler handler : HANDLERS) {
            if (handler.isCell(stack)) return handler;
        }
        return null;
    }

    public static @Nullable StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
        ICellHandler handler = getHandler(stack);
        return handler == null ? null : handler.getCellInventory(stack, host);
    }
}
