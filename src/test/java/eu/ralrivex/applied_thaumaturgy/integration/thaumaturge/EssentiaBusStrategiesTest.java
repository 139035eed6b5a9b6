/*
 * Checks the import, export and external-storage strategies that AE2 looks up for EssentiaKeyType,
 * working on Thaumaturge jars and tubes. Each test builds a TestWorld, a powered grid from grid(),
 * a jar at TARGET or a tube elsewhere, and a Bus context that hands the strategy the grid's
 * storage and energy, an operation budget and a filter. Assertions compare what is left in the jar
 * or tube, what the grid stores and how many operations remain. The cases also cover a filter, an
 * inverted filter, a closed tube side or a network that takes less than it promised, each of which
 * stops or limits the transfer.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.behaviors.StackExportStrategy;
import appeng.api.behaviors.StackImportStrategy;
import appeng.api.behaviors.StackTransferContext;
import appeng.api.config.Actionable;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.storage.MEStorage;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.content.essentia.BlockEntityJar;
import com.leclowndu93150.thaumaturge.content.essentia.BlockEntityTube;
import com.leclowndu93150.thaumaturge.registry.TTBlocks;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class EssentiaBusStrategiesTest {
    /**
     * AER is the aspect put in jars; IGNIS serves as a filter that AER does not match.
     */
    private static final EssentiaKey AER = new EssentiaKey(TTAspects.AER);
    private static final EssentiaKey IGNIS = new EssentiaKey(TTAspects.IGNIS);
    private static final BlockPos TARGET = new BlockPos(0, 0, 1);

    /** The level's grid, reached through a node created in it, with power for powered transfers. */
    private static IGrid grid(ServerLevel level) {
        // The owner is a plain Object and the listener does nothing; creating the node at (0, 0,
        // 0) in the level gives it a grid. Each call makes a new node, so a test calls this once
        // and shares the grid.
        var node = GridHelper.createManagedNode(new Object(), (owner, n) -> {});
        node.create(level, new BlockPos(0, 0, 0));
        node.getGrid().getEnergyService().injectPower(1e6, Actionable.MODULATE);
        return node.getGrid();
    }

    /**
     * Uses flag 3 and, unlike the Jade test's helper, no placement hook and no tick; the cast is
     * unchecked.
     */
    private static <T> T place(ServerLevel level, BlockPos pos, TTBlocks.MachineBlock block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        @SuppressWarnings("unchecked") T be = (T) level.getBlockEntity(pos);
        return be;
    }

    /**
     * Every jar goes at TARGET, where the strategies are created; an amount of 0 or less skips the
     * insert and leaves the jar empty.
     */
    private static BlockEntityJar jar(ServerLevel level, ResourceKey<IAspect> aspect, int amount) {
        BlockEntityJar jar = place(level, TARGET, (TTBlocks.MachineBlock) TTBlocks.JAR.get());
        if (amount > 0) jar.insert(TTAspects.holder(aspect), amount, false);
        return jar;
    }

    /** What an import or export bus hands the strategy: its grid, operations left and filter. */
    private static final class Bus implements StackTransferContext {
        final IGrid grid;
        /**
         * Not final, so a test can swap in another storage service, as the refused-insert test
         * does.
         */
        IStorageService storage;
        final Set<AEKey> filter;
        final boolean inverted;
        int operations;

        Bus(IGrid grid, int operations, Set<AEKey> filter, boolean inverted) {
            this.grid = grid;
            this.storage = grid.getStorageService();
            this.operations = operations;
            this.filter = filter;
            this.inverted = inverted;
        }

        @Override public IStorageService getInternalStorage() { return storage; }
        @Override public IEnergySource getEnergySource() { return grid.getEnergyService(); }
        @Override public IActionSource getActionSource() { return IActionSource.empty(); }
        @Override public int getOperationsRemaining() { return operations; }
        /**
         * The long count is narrowed to int; tests read operations afterwards to see how many the
         * strategy charged.
         */
        @Override public void reduceOperationsRemaining(long n) { operations -= (int) n; }
        @Override public boolean isKeyTypeEnabled(AEKeyType type) { return true; }
        /**
         * Plain membership, with no inversion applied here; inversion is reported separately
         * through isInverted. Every key type is enabled, so only these two limit what moves.
         */
        @Override public boolean isInFilter(AEKey key) { return filter.contains(key); }
        @Override public boolean isInverted() { return inverted; }
    }

    private static long stored(IGrid grid, AEKey key) {
        return grid.getStorageService().getInventory().getAvailableStacks().get(key);
    }

    @Test
    void importBusPullsFromAJarAndATubeWithinFilterAndOperations() {
        var w = new TestWorld();
        var grid = grid(w.level);
        var jar = jar(w.level, TTAspects.AER, 50);
        var bus = StackImportStrategy.get(EssentiaKeyType.INSTANCE).create(w.level, TARGET, Direction.NORTH);
        // The jar holds only AER, so a filter of just IGNIS leaves nothing to move and transfer
        // returns false.
        assertFalse(bus.transfer(new Bus(grid, 5, Set.of(IGNIS), false)));
        var context = new Bus(grid, 2, Set.of(AER), false);
        // Two operations move 20 of the 50 AER, 10 per operation here, and use up the whole
        // budget: 50 − 20 leaves 30 in the jar.
        assertTrue(bus.transfer(context));
        assertEquals(20, stored(grid, AER));
        assertEquals(30, jar.amount(TTAspects.holder(TTAspects.AER)));
        assertEquals(0, context.operations);

        var tubePos = new BlockPos(5, 0, 0);
        BlockEntityTube tube = place(w.level, tubePos, (TTBlocks.MachineBlock) TTBlocks.TUBE.get());
        // The essentia enters the tube's north side, the side the import strategy is created with
        // below; all 10 move within 4 operations and that side is left empty.
        tube.insert(TTAspects.holder(TTAspects.IGNIS), 10, Direction.NORTH, false);
        assertTrue(StackImportStrategy.get(EssentiaKeyType.INSTANCE).create(w.level, tubePos, Direction.NORTH)
                .transfer(new Bus(grid, 4, Set.of(IGNIS), false)));
        assertEquals(10, stored(grid, IGNIS));
        assertEquals(0, tube.heldAmount(Direction.NORTH));
    }

    @Test
    void exportBusPushesNetworkEssentiaIntoAJar() {
        var w = new TestWorld();
        var grid = grid(w.level);
        grid.getStorageService().getInventory().insert(AER, 30, Actionable.MODULATE, IActionSource.empty());
        var jar = jar(w.level, TTAspects.AER, 0);
        var bus = StackExportStrategy.get(EssentiaKeyType.INSTANCE).create(w.level, TARGET, Direction.NORTH);
        // The export moves the requested 25 in a single call, within a budget of one operation;
        // the grid keeps 30 − 25 = 5.
        assertEquals(25, bus.transfer(new Bus(grid, 1, Set.of(), false), AER, 25));
        assertEquals(25, jar.amount(TTAspects.holder(TTAspects.AER)));
        assertEquals(5, stored(grid, AER));
    }

    @Test
    void storageBusShowsAJarAsStorageThatInsertsAndExtracts() {
        var w = new TestWorld();
        var jar = jar(w.level, TTAspects.AER, 0);
        // A one-element array lets the lambda count change notifications; one insert and one
        // extract give 2.
        int[] changes = {0};
        var storage = ExternalStorageStrategy.get(EssentiaKeyType.INSTANCE).create(w.level, TARGET, Direction.NORTH)
                .createWrapper(false, () -> changes[0]++);
        assertEquals(40, storage.insert(AER, 40, Actionable.MODULATE, IActionSource.empty()));
        // 40 in and 15 out leaves 25 in the jar, and the wrapper reports the same 25 as available.
        assertEquals(15, storage.extract(AER, 15, Actionable.MODULATE, IActionSource.empty()));
        assertEquals(25, jar.amount(TTAspects.holder(TTAspects.AER)));
        assertEquals(25, storage.getAvailableStacks().get(AER));
        assertEquals(2, changes[0]);
    }

    @Test
    void busesKeepToInvertedFiltersConduitSidesAndGiveBackWhatIsRefused() {
        var w = new TestWorld();
        var grid = grid(w.level);
        var jar = jar(w.level, TTAspects.AER, 50);
        var importer = StackImportStrategy.get(EssentiaKeyType.INSTANCE).create(w.level, TARGET, Direction.NORTH);
        // An inverted filter holding AER excludes AER, the only aspect in the jar, so nothing is
        // imported.
        assertFalse(importer.transfer(new Bus(grid, 5, Set.of(AER), true)));
        // A network that takes less than it promised: the rest goes back to the jar, one operation is charged.
        var context = new Bus(grid, 2, Set.of(IGNIS), true);
        var network = grid.getStorageService().getInventory();
        // The storage service is given as a lambda whose inventory forwards to the real network
        // but caps modulating inserts at 7, while simulations pass the full amount through.
        context.storage = () -> new MEStorage() {
            @Override public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
                return network.insert(what, mode == Actionable.MODULATE ? Math.min(amount, 7) : amount, mode, source);
            }
            @Override public Component getDescription() { return Component.empty(); }
        };
        assertTrue(importer.transfer(context));
        // Only 7 AER reach the grid, so the jar ends with 50 − 7 = 43.
        assertEquals(43, jar.amount(TTAspects.holder(TTAspects.AER)));
        assertEquals(7, stored(grid, AER));
        assertEquals(1, context.operations);

        var extractOnly = ExternalStorageStrategy.get(EssentiaKeyType.INSTANCE).create(w.level, TARGET, Direction.NORTH)
                .createWrapper(true, () -> {});
        // The extract-only wrapper takes nothing in but still extracts 5 from the 43 left in the
        // jar.
        assertEquals(0, extractOnly.insert(AER, 5, Actionable.MODULATE, IActionSource.empty()));
        assertEquals(5, extractOnly.extract(AER, 5, Actionable.MODULATE, IActionSource.empty()));

        var tubePos = new BlockPos(5, 0, 0);
        BlockEntityTube tube = place(w.level, tubePos, (TTBlocks.MachineBlock) TTBlocks.TUBE.get());
        tube.setOpen(Direction.NORTH, false);
        var exporter = StackExportStrategy.get(EssentiaKeyType.INSTANCE);
        // With the north side closed, an export through NORTH moves nothing while SOUTH still
        // accepts all 7.
        assertEquals(0, exporter.create(w.level, tubePos, Direction.NORTH).transfer(new Bus(grid, 1, Set.of(), false), AER, 7));
        assertEquals(7, exporter.create(w.level, tubePos, Direction.SOUTH).transfer(new Bus(grid, 1, Set.of(), false), AER, 7));
        // The 7 sit on the south side, so importing through the closed north side finds nothing.
        assertFalse(StackImportStrategy.get(EssentiaKeyType.INSTANCE).create(w.level, tubePos, Direction.NORTH)
                .transfer(new Bus(grid, 1, Set.of(AER), false)));
        assertEquals(7, tube.heldAmount(Direction.SOUTH));
    }
}
