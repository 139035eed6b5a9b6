/*
 * Tests the vis relay interface, which lets Thaumaturge draw centivis at one linked interface from
 * the aura at the other, paying for it in AE energy. The tests cover linking with a wand, save and
 * load (which also checks the ME essentia jar), the rules for linking, and how payment works with
 * transactions. `place` puts each interface down as a player would and resets the grid's energy to
 * exactly 100 AE, so the tests can check exact stored power. `drain` commits its transaction,
 * while the payment test opens one and leaves it uncommitted to show the rollback.
 */
package eu.ralrivex.applied_thaumaturgy.content.vis;

import static com.leclowndu93150.thaumaturge.api.aspect.TTAspects.AER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.energy.IEnergyService;

import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.aura.AuraHelper;
import com.leclowndu93150.thaumaturge.api.aura.IVisRelaySource;
import com.leclowndu93150.thaumaturge.api.aura.VisRelayCapabilities;
import com.leclowndu93150.thaumaturge.api.transaction.Transaction;
import com.leclowndu93150.thaumaturge.content.item.PhialItem;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;
import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class VisRelayInterfaceTest {
    private static final BlockPos SOURCE = new BlockPos(0, 0, 0), OUTPUT = new BlockPos(40, 0, 40);

    @Test
    void thaumaturgeDrawsVisAtOneLinkedEndFromTheAuraAtTheOtherPayingAeEnergy() {
        var w = new TestWorld();
        var energy = energy(place(w, SOURCE));
        place(w, OUTPUT);
        // Before any link, the output end offers no vis.
        IVisRelaySource output = w.level.getCapability(VisRelayCapabilities.SOURCE, OUTPUT, null);
        assertEquals(0, drain(output, 300));
        var tool = new ItemStack(TTItems.WAND.get());
        // The first wand use stores the source's position on the wand; the second use, at the
        // output, completes the link and clears that stored position.
        use(w, SOURCE, tool);
        assertEquals(GlobalPos.of(w.level.dimension(), SOURCE), tool.get(ModDataComponents.VIS_RELAY_LINK.get()));
        use(w, OUTPUT, tool);
        assertNull(tool.get(ModDataComponents.VIS_RELAY_LINK.get()));
        // 300 centivis are drawn from an aura of 5 vis at the source, leaving 2, so 3 vis are
        // taken; the output's own aura is untouched, and the grid's 100 AE falls to 96.
        AuraHelper.setVis(w.level, SOURCE, 5);
        assertEquals(300, drain(output, 300));
        assertEquals(2, AuraHelper.getVis(w.level, SOURCE));
        assertEquals(AuraHelper.BASE_VIS, AuraHelper.getVis(w.level, OUTPUT));
        assertEquals(96, energy.getStoredPower());
    }

    @Test
    void bothBlocksSaveAndLoadTheirState() {
        var w = new TestWorld();
        var source = place(w, SOURCE);
        var output = place(w, OUTPUT);
        var tool = new ItemStack(TTItems.WAND.get());
        use(w, SOURCE, tool);
        use(w, OUTPUT, tool);
        // The reloaded output is put back into the level and ticked, and it must still be linked
        // and keep its owner; the reloaded source names the output as its endpoint.
        var loaded = reload(w, output);
        w.level.setBlockEntity(loaded);
        w.tick(1);
        assertTrue(loaded.isLinked());
        assertEquals(GlobalPos.of(w.level.dimension(), OUTPUT), reload(w, source).linkedEndpoint());
        assertEquals(w.player.getUUID(), loaded.getGridNode(null).getOwningPlayerProfileId());

        var jarPos = new BlockPos(2, 0, 2);
        w.level.setBlock(jarPos, ModBlocks.ME_ESSENTIA_JAR.get().defaultBlockState(), Block.UPDATE_ALL);
        var jar = (BlockEntityMeEssentiaJar) w.level.getBlockEntity(jarPos);
        w.tick(1);
        // The jar gets an aer filter and priority 5, and 70 aer are inserted through grid storage;
        // after the ticks, a reloaded copy keeps the filter, the priority, the stored aspect and
        // the amount.
        jar.setFilterFromPhial(PhialItem.makeFilled(TTAspects.holder(AER), 3));
        jar.setPriority(5);
        jar.getGridNode(null).getGrid().getStorageService().getInventory()
                .insert(new EssentiaKey(AER), 70, Actionable.MODULATE, IActionSource.empty());
        w.tick(10);
        var jarCopy = reload(w, jar);
        assertEquals(AER, jarCopy.filterAspect());
        assertEquals(5, jarCopy.getPriority());
        assertEquals(AER, jarCopy.aspectKey());
        assertEquals(70, jarCopy.amount());
    }

    @Test
    void aLinkNeedsAnUnpairedInterfaceAndBothEndsOnOneGrid() {
        var w = new TestWorld();
        place(w, SOURCE);
        var output = place(w, OUTPUT);
        var other = place(w, new BlockPos(3, 0, 3));
        var dim = w.level.dimension();
        // An interface cannot link to itself or to a position without an interface, and once
        // SOURCE and OUTPUT are paired, a third interface can link to neither of them.
        assertFalse(output.linkTo(GlobalPos.of(dim, OUTPUT)));
        assertFalse(output.linkTo(GlobalPos.of(dim, new BlockPos(9, 9, 9))));
        assertTrue(output.linkTo(GlobalPos.of(dim, SOURCE)));
        assertFalse(other.linkTo(GlobalPos.of(dim, SOURCE)));
        assertFalse(other.linkTo(GlobalPos.of(dim, OUTPUT)));
        // A sneaking bare-hand use on SOURCE breaks the pair, which frees SOURCE for `other`.
        w.player.setShiftKeyDown(true);
        use(w, SOURCE, ItemStack.EMPTY);
        assertFalse(output.hasLink());
        assertTrue(other.linkTo(GlobalPos.of(dim, SOURCE)));

        // A link to an interface in another TestWorld is accepted, but the two ends are not on one
        // grid, so the drain yields 0.
        var far = new TestWorld();
        place(far, SOURCE);
        assertTrue(output.linkTo(GlobalPos.of(far.level.dimension(), SOURCE)));
        assertEquals(0, drain(output, 100));
    }

    @Test
    void energyIsPaidOnlyWhenTheDrawCommitsAndAnUnpaidDrawGetsNothing() {
        var w = new TestWorld();
        var energy = energy(place(w, SOURCE));
        var output = place(w, OUTPUT);
        output.linkTo(GlobalPos.of(w.level.dimension(), SOURCE));
        // The draw reports 100 while the transaction is open, but closing the transaction without
        // commit rolls back both the vis and the energy.
        try (var tx = Transaction.openRoot()) {
            assertEquals(100, output.drainCentivis(AER, 100, tx));
        }
        assertEquals(AuraHelper.BASE_VIS, AuraHelper.getVis(w.level, SOURCE));
        assertEquals(100, energy.getStoredPower());
        // Only 3 AE are left, which does not pay for a 100-centivis draw, so nothing is drawn,
        // nothing shows as available, and the aura stays full.
        energy.extractAEPower(97, Actionable.MODULATE, PowerMultiplier.CONFIG);
        assertEquals(0, drain(output, 100));
        assertEquals(0, output.availableCentivis(AER));
        assertEquals(AuraHelper.BASE_VIS, AuraHelper.getVis(w.level, SOURCE));
    }

    /** Places an interface as a player does, lets the first tick join it to the level's grid, and powers the grid with 100 AE. */
    private static BlockEntityVisRelayInterface place(TestWorld w, BlockPos pos) {
        var block = ModBlocks.VIS_RELAY_INTERFACE.get();
        w.level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        block.setPlacedBy(w.level, pos, block.defaultBlockState(), w.player, new ItemStack(block.asItem()));
        w.tick(1);
        var relay = (BlockEntityVisRelayInterface) w.level.getBlockEntity(pos);
        var energy = energy(relay);
        // Draining the grid first makes stored power exactly 100 AE whatever was there before,
        // even when both ends share one grid.
        energy.extractAEPower(energy.getStoredPower(), Actionable.MODULATE, PowerMultiplier.CONFIG);
        energy.injectPower(100, Actionable.MODULATE);
        return relay;
    }

    private static IEnergyService energy(BlockEntityVisRelayInterface relay) {
        // The node is looked up with a null side, and its grid's energy service is returned.
        return relay.getGridNode(null).getGrid().getEnergyService();
    }

    private static int drain(IVisRelaySource source, int amount) {
        try (var tx = Transaction.openRoot()) {
            int drained = source.drainCentivis(AER, amount, tx);
            // Committing applies both the vis draw and the energy payment.
            tx.commit();
            return drained;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T reload(TestWorld w, T be) {
        var tag = be.saveWithoutMetadata(w.level.registryAccess());
        // The copy is a new block entity of the same type that is not placed in the level; callers
        // that need it in the world set it themselves.
        var copy = be.getType().create(be.getBlockPos(), be.getBlockState());
        copy.loadWithComponents(tag, w.level.registryAccess());
        return (T) copy;
    }

    /** A right click as the game does it: the held item first, then the bare hand. */
    private static void use(TestWorld w, BlockPos pos, ItemStack stack) {
        var state = w.level.getBlockState(pos);
        var hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // The bare-hand interaction runs only when the item interaction passes to the default
        // block interaction.
        if (state.useItemOn(stack, w.level, w.player, InteractionHand.MAIN_HAND, hit) == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            state.useWithoutItem(w.level, w.player, hit);
        }
    }
}
