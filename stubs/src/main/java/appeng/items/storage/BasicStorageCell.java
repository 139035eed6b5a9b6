// Stand-in for AE2's BasicStorageCell: a storage cell item for one key type with its byte and type limits.
package appeng.items.storage;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.StorageCells;
import appeng.items.AEBaseItem;
import appeng.me.cells.BasicCellHandler;

public class BasicStorageCell extends AEBaseItem {
    static {
        // This stub registers the basic cell handler as soon as the class loads, while AE2
        // registers it during its own startup.
        StorageCells.addCellHandler(BasicCellHandler.INSTANCE);
    }

    private final double idleDrain;
    private final int totalBytes;
    private final int bytesPerType;
    private final int totalTypes;
    private final AEKeyType keyType;

    public BasicStorageCell(Properties properties, double idleDrain, int kilobytes, int bytesPerType, int totalTypes,
            AEKeyType keyType) {
        super(properties);
        this.idleDrain = idleDrain;
        this.totalBytes = kilobytes * 1024;
        this.bytesPerType = bytesPerType;
        this.totalTypes = totalTypes;
        this.keyType = keyType;
    }

    public AEKeyType getKeyType() {
        return keyType;
    }

    public int getBytes() {
        return totalBytes;
    }

    public int getBytesPerType() {
        return bytesPerType;
    }

    public int getTotalTypes() {
        return totalTypes;
    }

    public double getIdleDrain() {
        return idleDrain;
    }
}
