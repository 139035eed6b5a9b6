/*
 * Tests the essentia storage cells through AE2's StorageCells lookup, covering the five tiers of
 * regular and portable cells and the creative cell. A TestWorld is constructed at the start of
 * each test and never used afterwards, so only the effects of its construction matter. The tier
 * test checks capacity, the per-type byte reservation, the type limit, and that contents survive
 * reopening the cell from the same stack. The creative test checks that only aspects in the config
 * filter are supplied and voided.
 */
package eu.ralrivex.applied_thaumaturgy.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.StorageCells;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class EssentiaCellsTest {
    private static final IActionSource SRC = IActionSource.empty();

    /**
     * Builds a distinct essentia key under the test namespace from a path. Each call with a new
     * path gives a new type to fill the cell with.
     */
    private static EssentiaKey essentia(String path) {
        return new EssentiaKey(ResourceKey.create(IAspect.REGISTRY_KEY, ResourceLocation.fromNamespaceAndPath("test", path)));
    }

    @Test
    void storageCellsHoldEssentiaOnlyWithinTheirTier() {
        new TestWorld();
        List<Item> cells = List.of(ModItems.ESSENTIA_CELL_1K.get(), ModItems.ESSENTIA_CELL_4K.get(),
                ModItems.ESSENTIA_CELL_16K.get(), ModItems.ESSENTIA_CELL_64K.get(), ModItems.ESSENTIA_CELL_256K.get(),
                ModItems.PORTABLE_ESSENTIA_CELL_1K.get(), ModItems.PORTABLE_ESSENTIA_CELL_4K.get(),
                ModItems.PORTABLE_ESSENTIA_CELL_16K.get(), ModItems.PORTABLE_ESSENTIA_CELL_64K.get(),
                ModItems.PORTABLE_ESSENTIA_CELL_256K.get());
        int[] kilobytes = {1, 4, 16, 64, 256};
        // Indices 0 to 4 are regular cells and 5 to 9 are portable cells; i % 5 maps both groups
        // onto the same kilobyte tiers.
        for (int i = 0; i < cells.size(); i++) {
            var stack = cells.get(i).getDefaultInstance();
            var cell = StorageCells.getCellInventory(stack, null);
            long bytes = kilobytes[i % 5] * 1024L;
            // Essentia cells reserve kilobytes * 8 bytes per type, portable cells 1/128 of their bytes; 8 units a byte.
            long perType = i < 5 ? kilobytes[i] * 8L : bytes / 128;
            // Regular cells take 12 types. Portable cells take 11, 10, 9, 8 and 7 types for
            // indices 5 to 9.
            int types = i < 5 ? 12 : 12 - (i - 4);
            // Items are refused, so inserting a phial returns 0.
            assertEquals(0, cell.insert(AEItemKey.of(TTItems.PHIAL.get()), 1, Actionable.MODULATE, SRC), cells.get(i).toString());
            // Simulating an unlimited insert into an empty cell returns the bytes left after one
            // type's reservation, times 8. For a regular 4k cell that is (4096 - 32) * 8 = 32512
            // units.
            assertEquals((bytes - perType) * 8, cell.insert(new EssentiaKey(TTAspects.AER), Long.MAX_VALUE, Actionable.SIMULATE, SRC));
            // One unit each of types + 1 distinct aspects is inserted. Each insert is accepted
            // until the type limit is reached, and the extra one returns 0.
            for (int t = 0; t <= types; t++) {
                assertEquals(t < types ? 1 : 0, cell.insert(essentia("a" + t), 1, Actionable.MODULATE, SRC));
            }
            // The cell is reopened from the same stack, so the counts checked below are the ones
            // stored in the stack itself.
            var reopened = StorageCells.getCellInventory(stack, null).getAvailableStacks();
            assertEquals(types, reopened.size());
            assertEquals(1, reopened.get(essentia("a0")));
        }
    }

    @Test
    void creativeCellSuppliesAndVoidsTheAspectsInItsFilterOnly() {
        new TestWorld();
        var item = ModItems.CREATIVE_ESSENTIA_CELL.get();
        var stack = item.getDefaultInstance();
        var aer = new EssentiaKey(TTAspects.AER);
        var ignis = new EssentiaKey(TTAspects.IGNIS);
        // Filter slot 0 is set to aer; the amount of 0 does not stop the cell from supplying or
        // voiding it.
        item.getConfigInventory(stack).setStack(0, new GenericStack(aer, 0));
        var cell = StorageCells.getCellInventory(stack, null);
        // A million aer can be extracted from the empty cell in full, because the creative cell
        // supplies any filtered aspect.
        assertEquals(1_000_000, cell.extract(aer, 1_000_000, Actionable.MODULATE, SRC));
        // Inserting aer is fully accepted, and the next line shows the content does not grow.
        assertEquals(500, cell.insert(aer, 500, Actionable.MODULATE, SRC));
        assertEquals(0, cell.extract(ignis, 10, Actionable.MODULATE, SRC));
        assertEquals(0, cell.insert(ignis, 10, Actionable.MODULATE, SRC));
        // Only the filtered aspect is reported as available.
        assertEquals(Set.of(aer), cell.getAvailableStacks().keySet());
    }
}
