// Stand-in for AE2's PortableCellItem: a hand-held storage cell of one key type and tier, opened with a terminal menu type.
package appeng.items.tools.powered;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.StorageCells;
import appeng.items.AEBaseItem;
import appeng.items.storage.StorageTier;
import appeng.me.cells.BasicCellHandler;

import net.minecraft.world.inventory.MenuType;

public class PortableCellItem extends AEBaseItem {
    static {
        StorageCells.addCellHandler(BasicCellHandler.INSTANCE);
    }

    private final AEKeyType keyType;
    private final int totalTypes;
    private final StorageTier tier;

    public PortableCellItem(AEKeyType keyType, int totalTypes, MenuType<?> menuType, StorageTier tier,
            Properties properties, int defaultColor) {
        super(properties);
        this.keyType = keyType;
        this.totalTypes = totalTypes;
        this.tier = tier;
    }

    public AEKeyType getKeyType() {
        return keyType;
    }

    public int getBytes() {
        return tier.bytes();
    }

    /** A portable cell spends 1/128 of its bytes on each type it holds. */
    public int getBytesPerType() {
        return tier.bytes() / 128;
    }

    public int getTotalTypes() {
        return totalTypes;
    }

    public double getIdleDrain() {
        return tier.idleDrain();
    }
}
