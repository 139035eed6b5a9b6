/*
 * Tests the arcane terminal both as an AE2 part on a powered grid and as a standalone block. The
 * tests cover crafting paid from aura vis, crystals or wand vis, shortage reporting, auto refill
 * of crystal slots, the clear button, and aura source registration. They also cover filling
 * payments after AE2 fills the grid, debug preview logging and direct payment filling. The
 * Terminal record bundles a world, host, menu and storage, with helpers for slots and the network.
 * The terminal inventory slots used are 0 and 1 for the recipe grid, 9 for aer, 10 for terra, 11
 * for ignis and 15 for the wand.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.network.serverbound.FillCraftingGridFromRecipePacket;

import com.leclowndu93150.thaumaturge.Thaumaturge;
import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.aura.AuraHelper;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction.Failure;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneWorkbenchContext;
import com.leclowndu93150.thaumaturge.api.transaction.Transaction;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.content.wands.WandVisHelper;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgyConfig;
import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ArcaneTerminalTest {
    /**
     * Three plain items are registered once, when the class loads, so the test recipe has
     * ingredients and a result that nothing else uses.
     */
    private static final Item DUST = item("dust"), GEM = item("gem"), RESULT = item("result");
    private static final ResourceLocation RECIPE = ResourceLocation.fromNamespaceAndPath("arcane_test", "recipe");
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final IActionSource SRC = IActionSource.empty();

    /**
     * In tests that use a standalone block, net is the block entity's own inventory rather than a
     * grid's storage service.
     */
    private record Terminal(TestWorld w, ArcaneTerminalHost host, ArcaneTerminalMenu menu, MEStorage net) {
        boolean click(int button) { return menu.clickMenuButton(w.player, button); }
        ItemStack slot(int slot) { return host.arcaneInventory().getStackInSlot(slot); }
        void set(int slot, ItemStack stack) { host.arcaneInventory().setItemDirect(slot, stack); }
        void store(ItemStack stack) { net.insert(AEItemKey.of(stack), stack.getCount(), Actionable.MODULATE, SRC); }
        long stored(ItemStack stack) { return net.getAvailableStacks().get(AEItemKey.of(stack)); }
        /** The recipe's grid and the wand, with the crystals given. */
        void load(int aer, int ignis) {
            set(0, new ItemStack(DUST));
            set(1, new ItemStack(GEM));
            set(9, crystal(TTAspects.AER, aer));
            set(11, crystal(TTAspects.IGNIS, ignis));
            set(15, new ItemStack(TTItems.WAND.get()));
        }
        /** With the grid and one ignis crystal loaded, a wand holding 2 aer pays those crystals and is charged for them. */
        void craftPayingFromTheWand() {
            // With no aer crystals loaded, the 2 aer must come from the wand. Its 250 aer vis
            // drops to 50, so the 2 crystals cost 200 vis, or 100 each.
            load(0, 1);
            WandVisHelper.setVis(slot(15), TTAspects.AER, 250);
            assertTrue(click(ArcaneTerminalMenu.CRAFT_BUTTON));
            assertEquals(50, WandVisHelper.getVis(slot(15), TTAspects.AER));
            // The loaded ignis crystal is consumed by the craft.
            assertTrue(slot(11).isEmpty());
        }
    }

    private static Item item(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("arcane_test", name), new Item(new Item.Properties()));
    }

    private static ItemStack crystal(ResourceKey<IAspect> primal, int count) {
        return EssentiaCrystalAccess.create(TTAspects.holder(primal), count);
    }

    /** A fresh world holding the test recipe: dust + gem, 10 vis, 2 aer and 1 ignis crystals. */
    private static TestWorld world() {
        var w = new TestWorld();
        // The recipe is shapeless and costs 10 vis, 2 aer crystals and 1 ignis crystal.
        w.level.getRecipeManager().addRecipe(new RecipeHolder<>(RECIPE, ArcaneCraftingRecipe.shapeless(
                List.of(Ingredient.of(DUST), Ingredient.of(GEM)), new ItemStack(RESULT), 10,
                AspectList.of(new AspectInstance(TTAspects.holder(TTAspects.AER), 2),
                        new AspectInstance(TTAspects.holder(TTAspects.IGNIS), 1)), Optional.empty())));
        return w;
    }

    /** An Arcane Terminal part on a powered grid, its menu opened by using it. */
    private static Terminal part() {
        var w = world();
        // The part is placed on the north face at height 64.
        ArcaneTerminalPart part = CableBusBlockEntity.placePart(w.level, POS, Direction.NORTH, ModItems.ARCANE_TERMINAL.get(), w.player);
        var grid = part.getMainNode().getGrid();
        grid.getEnergyService().injectPower(1e6, Actionable.MODULATE);
        assertTrue(part.onUseWithoutItem(w.player, Vec3.atCenterOf(POS)));
        // The menu opened by using the part is cast to the arcane terminal menu, and the grid's
        // storage inventory becomes the record's network.
        return new Terminal(w, part, (ArcaneTerminalMenu) w.player.containerMenu, grid.getStorageService().getInventory());
    }

    @Test
    void thePartOpensItsMenuOnTheGridAndListsTheNetwork() {
        var t = part();
        t.store(new ItemStack(DUST, 5));
        // The repo shows the stored dust only after broadcastChanges syncs it.
        t.menu.broadcastChanges();
        assertEquals(5, t.menu.getRepo().get(AEItemKey.of(DUST)));
    }

    @Test
    void theCraftButtonPaysVisAndCrystalsOrNamesTheShortage() {
        var t = part();
        // Two aer and no ignis are loaded, so the craft is short one ignis crystal while the vis
        // is sufficient.
        t.load(2, 0);
        assertFalse(t.click(ArcaneTerminalMenu.CRAFT_BUTTON));
        t.menu.broadcastChanges();
        assertEquals(Failure.PAYMENT_UNAVAILABLE.ordinal(), t.menu.failureOrdinal());
        assertTrue(t.menu.insufficientCrystals());
        assertFalse(t.menu.insufficientVis());
        // requiredCrystals takes a payment slot index, counted from inventory slot 9. Index 2 is
        // the ignis slot 11, which still needs 1 crystal.
        assertEquals(1, t.menu.requiredCrystals(2));

        t.set(11, crystal(TTAspects.IGNIS, 1));
        // With the ignis added, the craft succeeds and the result goes to the player's first
        // inventory slot.
        assertTrue(t.click(ArcaneTerminalMenu.CRAFT_BUTTON));
        assertTrue(t.w.player.getInventory().getItem(0).is(RESULT));
        // The aura at POS reads 90 after the recipe's 10 vis are drawn.
        assertEquals(90F, AuraHelper.getVis(t.w.level, POS));
        // The grid and both used crystal slots are emptied by the craft.
        for (int slot : new int[] {0, 1, 9, 11}) assertTrue(t.slot(slot).isEmpty());
        t.craftPayingFromTheWand();
    }

    @Test
    void autoRefillPullsMissingCrystalsAndTheCheckboxTogglesIt() {
        var t = part();
        t.store(crystal(TTAspects.TERRA, 70));
        t.menu.broadcastChanges();
        // Auto refill starts off, so the 70 terra crystals in the network do not fill slot 10.
        assertTrue(t.slot(10).isEmpty());
        // The button toggles auto refill on. After a broadcast, slot 10 is filled to a full stack
        // of 64, leaving 70 - 64 = 6 terra crystals in the network.
        assertTrue(t.click(ArcaneTerminalMenu.AUTO_REFILL_CRYSTALS_BUTTON));
        t.menu.broadcastChanges();
        assertTrue(t.menu.autoRefillCrystals());
        assertEquals(64, t.slot(10).getCount());
        assertEquals(6, t.stored(crystal(TTAspects.TERRA, 1)));

        // A second click toggles it off again, so a slot emptied afterwards stays empty through a
        // broadcast.
        t.click(ArcaneTerminalMenu.AUTO_REFILL_CRYSTALS_BUTTON);
        t.set(10, ItemStack.EMPTY);
        t.menu.broadcastChanges();
        assertFalse(t.menu.autoRefillCrystals());
        assertTrue(t.slot(10).isEmpty());
    }

    @Test
    void theClearButtonMovesGridAndSlotsIntoTheNetwork() {
        var t = part();
        t.load(2, 1);
        // Clearing empties every terminal slot, pushing the gem, both aer crystals and the wand
        // into the network.
        assertTrue(t.click(ArcaneTerminalMenu.CLEAR_BUTTON));
        for (ItemStack stack : t.host.arcaneInventory()) assertTrue(stack.isEmpty());
        assertEquals(1, t.stored(new ItemStack(GEM)));
        assertEquals(2, t.stored(crystal(TTAspects.AER, 1)));
        assertEquals(1, t.stored(new ItemStack(TTItems.WAND.get())));
    }

    @Test
    void theBlockRecordsItsOwnerOpensTheMenuCraftsAndDropsItsContents() {
        var w = world();
        var block = ModBlocks.ARCANE_TERMINAL.get();
        // Flag 3 both updates neighbours and notifies clients. setPlacedBy then records the player
        // as owner, which is saved under the "owner" tag.
        w.level.setBlock(POS, block.defaultBlockState(), 3);
        block.setPlacedBy(w.level, POS, w.level.getBlockState(POS), w.player, new ItemStack(block));
        var terminal = (BlockEntityArcaneTerminal) w.level.getBlockEntity(POS);
        assertEquals(w.player.getUUID(), terminal.saveWithoutMetadata(w.level.registryAccess()).getUUID("owner"));
        // The test ticks the world once before it reads the terminal's grid node and powers it.
        w.tick(1);
        terminal.getGridNode(null).getGrid().getEnergyService().injectPower(1e6, Actionable.MODULATE);

        // Using the block state with an empty hand opens the same arcane terminal menu that the
        // part opens.
        w.level.getBlockState(POS).useWithoutItem(w.level, w.player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        var t = new Terminal(w, terminal, (ArcaneTerminalMenu) w.player.containerMenu, terminal.getInventory());
        t.load(2, 1);
        assertTrue(t.click(ArcaneTerminalMenu.CRAFT_BUTTON));
        assertTrue(w.player.getInventory().getItem(0).is(RESULT));
        assertEquals(90F, AuraHelper.getVis(w.level, POS));
        t.craftPayingFromTheWand();

        // Three gems are put in grid slot 4 before the block is removed. At that point the wand is
        // the only other item left in the terminal.
        t.set(4, new ItemStack(GEM, 3));
        w.level.removeBlock(POS, false);
        // Every entity in the level is cast to ItemEntity, so this assumes only dropped items
        // exist. Exactly the gem stack and the wand must be dropped.
        var drops = w.level.getAllEntities().stream().map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(s -> s.is(GEM) && s.getCount() == 3));
        assertTrue(drops.stream().anyMatch(s -> s.is(TTItems.WAND.get())));
    }

    @Test
    void theTerminalIsAThaumaturgeAuraSourceThatDrainsOnlyWhereATerminalStands() {
        var t = part();
        assertTrue(Thaumaturge.auraSources().contains(ArcaneTerminalAuraSource.INSTANCE));
        // Both supply calls run inside one root transaction, and the vis is drawn only once it is
        // committed.
        try (var tx = Transaction.openRoot()) {
            var at = ArcaneWorkbenchContext.placed(t.w.player, POS, t.w.player.getUUID(), null);
            var beside = ArcaneWorkbenchContext.placed(t.w.player, POS.relative(Direction.EAST), t.w.player.getUUID(), null);
            // There is no terminal one block east, so asking for 30 vis there yields 0.
            assertEquals(0, ArcaneTerminalAuraSource.INSTANCE.supply(beside, t.w.player, beside.workbench(), 30, tx));
            // At the terminal's position the full 30 vis is supplied. After the commit the aura
            // falls from 100 to 70.
            assertEquals(30, ArcaneTerminalAuraSource.INSTANCE.supply(at, t.w.player, at.workbench(), 30, tx));
            tx.commit();
        }
        assertEquals(70F, AuraHelper.getVis(t.w.level, POS));
    }

    @Test
    void recipePaymentsFillAfterAe2FillsTheGrid() {
        var t = part();
        t.store(new ItemStack(DUST, 4));
        t.store(new ItemStack(GEM, 4));
        t.store(crystal(TTAspects.AER, 5));
        t.store(crystal(TTAspects.IGNIS, 5));
        // FillCraftingGridFromRecipePacketMixin fills the payments at the tail of handleOnServer.
        new FillCraftingGridFromRecipePacket(RECIPE, NonNullList.create(), false).handleOnServer(t.w.player);
        // Because the recipe is shapeless, grid slot 0 may hold either ingredient.
        assertTrue(t.slot(0).is(DUST) || t.slot(0).is(GEM));
        assertEquals(2, t.slot(9).getCount());
        assertEquals(1, t.slot(11).getCount());
        assertEquals(3, t.stored(crystal(TTAspects.AER, 1)));
    }

    @Test
    void theDebugFlagAddsSlotDetailsToThePreviewLog() {
        var t = part();
        t.load(2, 1);
        // System.err is swapped to capture the preview log. The finally block restores both the
        // stream and the static debug flag, so neither change leaks into other tests.
        PrintStream err = System.err;
        var plain = new ByteArrayOutputStream();
        var debug = new ByteArrayOutputStream();
        try {
            System.setErr(new PrintStream(plain, true));
            // The first broadcast, with debug off, logs the preview change without slot details.
            t.menu.broadcastChanges();
            AppliedThaumaturgyConfig.DEBUG_ARCANE_TERMINAL.set(true);
            // Changing the ignis count changes the preview, so the second broadcast logs again,
            // now with slot details.
            t.set(11, crystal(TTAspects.IGNIS, 2));
            System.setErr(new PrintStream(debug, true));
            t.menu.broadcastChanges();
        } finally {
            System.setErr(err);
            AppliedThaumaturgyConfig.DEBUG_ARCANE_TERMINAL.set(false);
        }
        assertTrue(plain.toString().contains("recipe preview changed"), plain.toString());
        assertFalse(plain.toString().contains("crafting grid:"));
        // Debug lines list slots as index=item id x count, for both the crafting grid and the
        // payment slots.
        assertTrue(debug.toString().contains("crafting grid: [0]=arcane_test:dust x1"), debug.toString());
        assertTrue(debug.toString().contains("payment slots: [0]=thaumaturge:vis_crystal_aer x2"), debug.toString());
    }

    @Test
    void paymentFillCountsLoadedCrystalsFallsBackToThePlayerSkipsForeignItemsAndReadsTheGridWithoutARecipeId() {
        var t = part();
        // The aer slot holds 1 of the 2 crystals needed, and the network has no aer. The missing
        // crystal is therefore taken from the player, whose 3 aer drop to 2.
        t.set(9, crystal(TTAspects.AER, 1));
        // Dust in the ignis slot is a foreign item, so that slot is left alone and the network's 5
        // ignis are untouched.
        t.set(11, new ItemStack(DUST));
        t.store(crystal(TTAspects.IGNIS, 5));
        t.w.player.getInventory().add(crystal(TTAspects.AER, 3));
        assertTrue(t.menu.fillRecipePayments(t.w.player, RECIPE));
        assertEquals(2, t.slot(9).getCount());
        assertEquals(2, t.w.player.getInventory().getItem(0).getCount());
        assertTrue(t.slot(11).is(DUST));
        assertEquals(5, t.stored(crystal(TTAspects.IGNIS, 1)));

        t.set(0, new ItemStack(DUST));
        t.set(1, new ItemStack(GEM));
        t.set(11, ItemStack.EMPTY);
        // With a null recipe id, the recipe is found from the grid contents. The now-empty ignis
        // slot is then filled with 1 crystal from the network, leaving 4.
        assertTrue(t.menu.fillRecipePayments(t.w.player, null));
        assertEquals(1, t.slot(11).getCount());
        assertEquals(4, t.stored(crystal(TTAspects.IGNIS, 1)));
    }

    @Test
    void autoRefillTopsUpToAStackAndLeavesForeignItems() {
        var t = part();
        // Slot 9 holds 40 aer. Slot 10, the terra slot, holds an aer crystal, which counts as
        // foreign there.
        t.set(9, crystal(TTAspects.AER, 40));
        t.set(10, crystal(TTAspects.AER, 1));
        t.store(crystal(TTAspects.AER, 100));
        t.store(crystal(TTAspects.TERRA, 5));
        t.click(ArcaneTerminalMenu.AUTO_REFILL_CRYSTALS_BUTTON);
        t.menu.broadcastChanges();
        // Aer is topped up to a full stack of 64, taking 24 from the network's 100 and leaving 76.
        assertEquals(64, t.slot(9).getCount());
        assertEquals(76, t.stored(crystal(TTAspects.AER, 1)));
        // The aer crystal in the terra slot is not replaced, and the 5 terra crystals stay in the
        // network.
        assertTrue(t.slot(10).is(TTItems.crystal(TTAspects.AER)));
        assertEquals(5, t.stored(crystal(TTAspects.TERRA, 1)));
    }

    @Test
    void theMenuTellsVisShortageInWholeVisAndAnUnpoweredTerminalFromAShortage() {
        var t = part();
        t.load(2, 1);
        // An aura of 9.9 is below the 10 vis needed, so the craft fails and the vis shortage is
        // flagged.
        AuraHelper.setVis(t.w.level, POS, 9.9F);
        assertFalse(t.click(ArcaneTerminalMenu.CRAFT_BUTTON));
        t.menu.broadcastChanges();
        assertTrue(t.menu.insufficientVis());
        assertFalse(t.menu.insufficientCrystals());

        AuraHelper.setVis(t.w.level, POS, 50F);
        var grid = ((ArcaneTerminalPart) t.host).getMainNode().getGrid();
        // All grid power is drained. The craft then fails as PAYMENT_UNAVAILABLE with neither
        // shortage flag set, and the aura keeps all 50 vis.
        grid.getEnergyService().extractAEPower(1e6, Actionable.MODULATE, PowerMultiplier.CONFIG);
        assertFalse(t.click(ArcaneTerminalMenu.CRAFT_BUTTON));
        t.menu.broadcastChanges();
        assertEquals(Failure.PAYMENT_UNAVAILABLE.ordinal(), t.menu.failureOrdinal());
        assertFalse(t.menu.insufficientVis() || t.menu.insufficientCrystals());
        assertEquals(50F, AuraHelper.getVis(t.w.level, POS));
    }
}
