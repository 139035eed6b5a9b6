// Stand-in for AE2's AEBaseItem: the base class of AE2's items.
package appeng.items;

import net.minecraft.world.item.Item;

public class AEBaseItem extends Item {
    public AEBaseItem(Item.Properties properties) {
        super(properties);
    }
}
