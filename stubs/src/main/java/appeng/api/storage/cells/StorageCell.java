// Stand-in for AE2's StorageCell: the inventory of one cell item.
package appeng.api.storage.cells;

import appeng.api.storage.MEStorage;

public interface StorageCell extends MEStorage {
    CellState getStatus();

    double getIdleDrain();

    /** Writes pending changes back to the cell item. */
    void persist();
}
