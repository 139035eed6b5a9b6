/*
 * Defines the tiered essentia storage cells as AE basic storage cells limited to the essentia key
 * type. Each tier fixes the capacity, the bytes spent per stored type and the idle power drain.
 */
package eu.ralrivex.applied_thaumaturgy.content;

import appeng.items.storage.BasicStorageCell;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import net.minecraft.world.item.Item;

public final class EssentiaStorageCellItem extends BasicStorageCell
{
    /**
     * Maximum number of distinct essentia types one cell holds, the same for every tier.
     */
    public static final int TOTAL_TYPES = 12;

    public EssentiaStorageCellItem(Item.Properties properties, Tier tier)
    {
        // Forces a stack size of one, then passes the tier's drain, capacity and per-type cost to
        // the base cell.
        super(properties.stacksTo(1), tier.idleDrain, tier.kilobytes, tier.bytesPerType,
                TOTAL_TYPES, EssentiaKeyType.INSTANCE);
    }

    public enum Tier
    {
        /**
         * For example, this tier gives 1 kilobyte in total, 8 bytes used up by each stored type,
         * and 0.5 idle drain.
         */
        ONE_K(1, 8, 0.5),
        FOUR_K(4, 32, 1.0),
        SIXTEEN_K(16, 128, 1.5),
        SIXTY_FOUR_K(64, 512, 2.0),
        TWO_HUNDRED_FIFTY_SIX_K(256, 2048, 2.5);

        private final int kilobytes;
        private final int bytesPerType;
        private final double idleDrain;

        Tier(int kilobytes, int bytesPerType, double idleDrain)
        {
            this.kilobytes = kilobytes;
            this.bytesPerType = bytesPerType;
            this.idleDrain = idleDrain;
        }
    }
}
