/*
 * Tests the thaumic pattern provider, as a block and as a cable part, against the Thaumaturge
 * devices it feeds: the arcane workbench, the crucible, the infusion altar and the advanced
 * furnace. Each test builds a fresh TestWorld, places providers and devices with the helpers at
 * the bottom, and pushes patterns through the `push` helper. The helper puts a pattern in slot 0
 * and calls AE2's `pushPattern` with inputs built the way the crafting service would build them.
 * The static block registers the test items and three recipes on the shared server before any test
 * runs. The `patterns` counter is shared by every call of `processing` so that each call registers
 * its pattern item under a new name.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AECapabilities;
import appeng.api.config.Actionable;
import appeng.api.config.LockCraftingMode;
import appeng.api.config.Settings;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.networking.IGrid;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.block.crafting.PushDirection;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.menu.implementations.PatternProviderMenu;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.api.aspect.AspectIndexAccess;
import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.aura.AuraHelper;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneWorkbenchContext;
import com.leclowndu93150.thaumaturge.api.research.ResearchGate;
import com.leclowndu93150.thaumaturge.content.crucible.BlockEntityCrucible;
import com.leclowndu93150.thaumaturge.content.essentia.advancedfurnace.BlockEntityAdvancedAlchemicalFurnace;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityInfusionMatrix;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityPedestal;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.crucible.CrucibleRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.content.research.DeviceGate;
import com.leclowndu93150.thaumaturge.registry.TTBlocks;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgyConfig;
import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneInputSnapshot;
import eu.ralrivex.applied_thaumaturgy.content.infusion.InfusionAltarLayout;
import eu.ralrivex.applied_thaumaturgy.content.pattern.ArcanePatternEncoding;
import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternData;
import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternEncoding;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.Test;

class ThaumicPatternProviderTest {
    /**
     * POS holds most providers; UP, directly above it, is where the crucible, workbench and
     * furnace go, and where `altar` puts the provider so that the matrix can sit at POS.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0), UP = POS.relative(Direction.UP);
    private static final ResourceLocation GATE = rl("gate");
    /**
     * JAR declares BOTTLE as its craft remainder, so a craft that uses a jar leaves a bottle
     * behind; the arcane and infusion tests look for that bottle in the return inventory or in
     * grid storage.
     */
    private static final Item BOTTLE = item("bottle", null), ROD = item("rod", null), JAR = item("jar", BOTTLE),
            OUT = item("out", null), JUNK = item("junk", null);
    private static final ResourceLocation INFUSION = rl("infusion");
    /**
     * Raised on every `processing` call so that each registered pattern item gets a distinct name,
     * pattern_0, pattern_1 and so on.
     */
    private static int patterns;

    static {
        // The arcane recipe (rod plus jar, 10 vis) and the infusion recipe (rod in the centre, jar
        // and junk around it, 5 aer) both need the GATE research, which `provider` unlocks for the
        // player; the crucible recipe turns a rod plus 1 ignis into OUT.
        var recipes = StandInLauncher.server().getRecipeManager();
        recipes.addRecipe(new RecipeHolder<>(rl("arcane"), ArcaneCraftingRecipe.shapeless(List.of(Ingredient.of(ROD), Ingredient.of(JAR)),
                new ItemStack(OUT), 10, AspectList.EMPTY, Optional.of(new ResearchGate(GATE)))));
        recipes.addRecipe(new RecipeHolder<>(rl("crucible"), new CrucibleRecipe(Ingredient.of(ROD), aspects(TTAspects.IGNIS, 1),
                new ItemStack(OUT), Optional.empty())));
        recipes.addRecipe(new RecipeHolder<>(INFUSION, new InfusionRecipe(Ingredient.of(ROD), List.of(Ingredient.of(JAR), Ingredient.of(JUNK)),
                new ItemStack(OUT), aspects(TTAspects.AER, 5), 0, Optional.of(new ResearchGate(GATE)))));
    }

    // ---- jobs ----

    @Test
    void blockAndPartJoinTheGridExposeCapabilitiesAndBlockPushesOnlyToItsSide() {
        var w = new TestWorld();
        var be = provider(w, POS);
        var level = w.level;
        assertNotNull(be.getMainNode().getGrid());
        // The block's node must be the one the level hands out through the grid-node capability on
        // the UP face, checked by identity.
        assertSame(be.getMainNode().getNode(), level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, POS, Direction.UP).getGridNode(Direction.UP));
        assertSame(be.getLogic().getReturnInv(), level.getCapability(AECapabilities.GENERIC_INTERNAL_INV, POS, Direction.UP));
        // Right-clicking the block must open a PatternProviderMenu bound to this same logic.
        level.getBlockState(POS).useWithoutItem(level, w.player, new BlockHitResult(Vec3.ZERO, Direction.UP, POS, false));
        assertSame(be.getLogic(), ((PatternProviderMenu) w.player.containerMenu).getLogic());

        // The crucible is west of the provider; pushing east finds nothing to feed, and that face
        // exposes no grid node; turning the push direction west lets the same pattern through.
        place(w, POS.relative(Direction.WEST), TTBlocks.CRUCIBLE.get());
        setPush(w, PushDirection.EAST);
        assertNull(be.getGridNode(Direction.EAST));
        assertFalse(push(be.getLogic(), cruciblePattern()));
        setPush(w, PushDirection.WEST);
        assertTrue(push(be.getLogic(), cruciblePattern()));

        // The part sits five blocks up and faces north, yet it must share the block's grid and
        // offer the same capabilities and menu on its own face.
        ThaumicPatternProviderPart part = CableBusBlockEntity.placePart(level, POS.offset(0, 5, 0), Direction.NORTH,
                ModItems.THAUMIC_PATTERN_PROVIDER_PART.get(), w.player);
        assertSame(be.getMainNode().getGrid(), part.getMainNode().getGrid());
        assertSame(part.getGridNode(), level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, POS.offset(0, 5, 0), Direction.NORTH).getGridNode(Direction.NORTH));
        assertSame(part.getLogic().getReturnInv(), level.getCapability(AECapabilities.GENERIC_INTERNAL_INV, POS.offset(0, 5, 0), Direction.NORTH));
        level.getBlockState(POS.offset(0, 5, 0)).useWithoutItem(level, w.player, new BlockHitResult(Vec3.ZERO, Direction.NORTH, POS.offset(0, 5, 0), false));
        assertSame(part.getLogic(), ((PatternProviderMenu) w.player.containerMenu).getLogic());
    }

    @Test
    void arcanePatternCraftsAtTheWorkbenchAsTheOwnerIntoTheReturnInventoryAllOrNothing() {
        var w = new TestWorld();
        var be = provider(w, POS);
        var returnInv = be.getLogic().getReturnInv();
        // Slots 0 to 7 hold 64 junk each, which leaves slot 8 as the only free slot: it can take
        // OUT, but not the BOTTLE remainder as well.
        for (int i = 0; i < 8; i++) returnInv.setStack(i, new GenericStack(AEItemKey.of(JUNK), 64));
        var pattern = arcanePattern(w);
        // All or nothing: the rejected push must leave slot 8 empty and must not take any vis from
        // the aura above the provider.
        assertFalse(push(be.getLogic(), pattern), "the output fits but its remainder does not");
        assertNull(returnInv.getStack(8));
        assertEquals(AuraHelper.BASE_VIS, AuraHelper.getVis(w.level, UP));

        // With the inventory empty, OUT goes to slot 0 and the jar's bottle goes to slot 1, and
        // the aura loses exactly the recipe's 10 vis.
        returnInv.clear();
        assertTrue(push(be.getLogic(), pattern));
        assertEquals(1, returnInv.getAmount(0));
        assertEquals(AEItemKey.of(OUT), returnInv.getKey(0));
        assertEquals(AEItemKey.of(BOTTLE), returnInv.getKey(1));
        assertEquals(AuraHelper.BASE_VIS - 10, AuraHelper.getVis(w.level, UP));
    }

    @Test
    void cruciblePatternIsFedOneUnitEvery11TicksKeepsTheProviderBusyAndSurvivesReload() {
        var w = new TestWorld();
        var be = provider(w, POS);
        var crucible = (BlockEntityCrucible) place(w, UP, TTBlocks.CRUCIBLE.get());
        var ignis = TTAspects.holder(TTAspects.IGNIS);
        var pattern = cruciblePattern();
        // A crucible push keeps the provider busy while its inputs go in one step at a time: the
        // first tick puts 1 ignis into the crucible.
        assertTrue(push(be.getLogic(), pattern));
        assertTrue(be.getLogic().isBusy());
        w.tick(1);
        assertEquals(1, crucible.getAspects().amountOf(ignis));

        // Reloading in the middle of the job must keep its progress; 1 tick and then 10 more make
        // the 11th tick, when the rod goes in and the recipe uses up the ignis.
        var loaded = reload(w, be);
        w.tick(10);
        assertEquals(1, crucible.getAspects().amountOf(ignis), "the rod waits for the 11th tick");
        w.tick(1);
        assertEquals(0, crucible.getAspects().amountOf(ignis), "the rod met the recipe");
        assertTrue(loaded.getLogic().isBusy());
        // While the job runs, a second push is refused; 11 more ticks end the job, and the crafted
        // OUT reaches grid storage.
        assertFalse(push(loaded.getLogic(), pattern));
        w.tick(11);
        assertFalse(loaded.getLogic().isBusy());
        assertEquals(1, stored(loaded.getMainNode().getGrid(), AEItemKey.of(OUT)));
    }

    @Test
    void infusionPatternIsLaidOutStartedAsOwnerAndReturnedWhenTheMatrixIsDone() {
        var w = new TestWorld();
        var a = altar(w);
        // The push lays the rod on the central pedestal and the jar and junk on the mirrored pair,
        // then starts the matrix crafting.
        assertTrue(push(a.be.getLogic(), a.pattern));
        assertTrue(a.matrix.isCrafting());
        assertSame(ROD, a.central.getItem().getItem());
        assertSame(JAR, a.left.getItem().getItem());
        assertSame(JUNK, a.right.getItem().getItem());
        w.tick(1);
        assertSame(ROD, a.central.getItem().getItem(), "nothing returns while the matrix crafts");
        assertTrue(a.be.getLogic().isBusy());
        // Only after the matrix finishes does the next tick clear the pedestals and return OUT and
        // the jar's bottle to grid storage, which frees the provider.
        a.matrix.finishCraft();
        w.tick(1);
        assertTrue(a.central.getItem().isEmpty() && a.left.getItem().isEmpty());
        assertFalse(a.be.getLogic().isBusy());
        var grid = a.be.getMainNode().getGrid();
        assertEquals(1, stored(grid, AEItemKey.of(OUT)));
        assertEquals(1, stored(grid, AEItemKey.of(BOTTLE)));
    }

    @Test
    void advancedFurnaceTakesOneItemWhoseAspectsMatchTheEssentiaOutputs() {
        var w = new TestWorld();
        var be = provider(w, POS);
        var furnace = (BlockEntityAdvancedAlchemicalFurnace) place(w, UP, TTBlocks.ADVANCED_ALCHEMICAL_FURNACE.get());
        // Unlocks the furnace's device gate for the provider's owner and indexes junk as 2 ignis
        // plus 1 terra, so that a pattern's essentia outputs can be checked against it.
        DeviceGate.setUnlocked(w.player.getUUID(), TTIds.rl("essentia_smelter_void"), true);
        AspectIndexAccess.index().set(JUNK, AspectList.of(aspect(TTAspects.IGNIS, 2), aspect(TTAspects.TERRA, 1)));
        var in = List.of(new GenericStack(AEItemKey.of(JUNK), 1));
        // Outputs of 3 ignis and 1 terra do not match junk's aspects, so the push fails and the
        // furnace input stays empty; the exact 2 ignis and 1 terra are accepted, and the furnace
        // takes a single junk.
        assertFalse(push(be.getLogic(), processing(in, List.of(essentia(TTAspects.IGNIS, 3), essentia(TTAspects.TERRA, 1)))));
        assertTrue(furnace.input().isEmpty());
        assertTrue(push(be.getLogic(), processing(in, List.of(essentia(TTAspects.IGNIS, 2), essentia(TTAspects.TERRA, 1)))));
        assertSame(JUNK, furnace.input().getItem());
        assertEquals(1, furnace.input().getCount());
    }

    @Test
    void lockedUntilAFreshPulseOrUntilTheResultHasReturned() {
        var w = new TestWorld();
        var be = provider(w, POS);
        var logic = be.getLogic();
        var pattern = arcanePattern(w);
        // The mode is set with a redstone signal already present below the provider, so the first
        // push goes through and then locks the provider.
        lockMode(w, logic, LockCraftingMode.LOCK_UNTIL_PULSE);
        w.level.powered.add(POS.below(1));
        assertTrue(push(logic, pattern));
        assertFalse(push(logic, pattern));
        w.tick(1);
        // The signal is removed and the lock still holds; only a new rising signal on the next
        // tick clears it.
        w.level.powered.clear();
        w.tick(1);
        assertEquals(LockCraftingMode.LOCK_UNTIL_PULSE, logic.getCraftingLockedReason(), "a signal already on does not release it");
        w.level.powered.add(POS.below(1));
        w.tick(1);
        assertEquals(LockCraftingMode.NONE, logic.getCraftingLockedReason());

        // In LOCK_UNTIL_RESULT the expected result, OUT, is saved with the provider; after a
        // reload it still locks on the first tick and clears on the second, once the crafted
        // result has come back.
        lockMode(w, logic, LockCraftingMode.LOCK_UNTIL_RESULT);
        assertTrue(push(logic, pattern));
        logic = reload(w, be).getLogic();
        assertEquals(AEItemKey.of(OUT), logic.getUnlockStack().what());
        w.tick(1);
        assertEquals(LockCraftingMode.LOCK_UNTIL_RESULT, logic.getCraftingLockedReason());
        w.tick(1);
        assertEquals(LockCraftingMode.NONE, logic.getCraftingLockedReason());
    }

    @Test
    void aPatternNoNeighbourTakesFallsBackToTheAe2Push() {
        var w = new TestWorld();
        var be = provider(w, POS);
        // No crucible is nearby, so the crucible pattern falls back to AE2's plain push into the
        // adjacent provider, whose return inventory then holds the rod in slot 1.
        var target = provider(w, POS.relative(Direction.EAST));
        assertTrue(push(be.getLogic(), cruciblePattern()));
        assertEquals(1, target.getLogic().getReturnInv().getAmount(1));
        assertEquals(AEItemKey.of(ROD), target.getLogic().getReturnInv().getKey(1));
    }

    @Test
    void partsAreTickedOnTheServerTickUntilTheServerStopsAndDebugLogsTheSteps() {
        var w = new TestWorld();
        var crucible = (BlockEntityCrucible) place(w, UP, TTBlocks.CRUCIBLE.get());
        ThaumicPatternProviderPart part = CableBusBlockEntity.placePart(w.level, POS, Direction.UP,
                ModItems.THAUMIC_PATTERN_PROVIDER_PART.get(), w.player);
        // A part placed on its own has a grid with no power yet, so power is injected here by hand
        // instead of through `provider`.
        part.getMainNode().getGrid().getEnergyService().injectPower(1e9, Actionable.MODULATE);
        // stderr is captured while the debug flag is on; both are restored in finally so that a
        // failing push does not leave later tests logging or writing into this buffer.
        var err = System.err;
        var log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            AppliedThaumaturgyConfig.DEBUG_PATTERN_PROVIDER.set(true);
            assertTrue(push(part.getLogic(), cruciblePattern()));
        } finally {
            AppliedThaumaturgyConfig.DEBUG_PATTERN_PROVIDER.set(false);
            System.setErr(err);
        }
        assertTrue(log.toString().contains("[ThaumicPatternProvider] paced Crucible pattern accepted"), log.toString());
        w.tick(1);
        assertEquals(1, crucible.getAspects().amountOf(TTAspects.holder(TTAspects.IGNIS)));
        // A stop and restart of the server must drop the part from the tick list: in 12 more ticks
        // the rod would have gone in on the 11th and used up the ignis, yet the ignis stays at 1.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(w.server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(w.server));
        w.tick(12);
        assertEquals(1, crucible.getAspects().amountOf(TTAspects.holder(TTAspects.IGNIS)), "the forgotten part feeds no more");
    }

    // ---- rules ----

    @Test
    void infusionJobSurvivesReloadAndAWrongResultHoldsTheProviderUntilTheAltarIsClear() {
        var w = new TestWorld();
        var a = altar(w);
        assertTrue(push(a.be.getLogic(), a.pattern));
        // The job is reloaded before the matrix finishes, and a finished craft that leaves JUNK on
        // the central pedestal instead of OUT returns nothing, not even the bottle.
        var be = reload(w, a.be);
        a.matrix.finishCraft();
        a.central.setItem(new ItemStack(JUNK));
        w.tick(1);
        assertSame(JUNK, a.central.getItem().getItem());
        assertEquals(0, stored(be.getMainNode().getGrid(), AEItemKey.of(BOTTLE)));
        // Clearing the pedestals does not free the provider at once: the push in the same tick is
        // still refused, and the next tick releases the failed job.
        a.central.setItem(ItemStack.EMPTY);
        a.left.setItem(ItemStack.EMPTY);
        assertFalse(push(be.getLogic(), a.pattern), "the failed job holds the provider");
        w.tick(1);
        assertTrue(push(be.getLogic(), a.pattern));

        // Removing the matrix block fails the running job, and the provider stays busy until all
        // three pedestals are empty.
        w.level.removeBlock(POS, false);
        w.tick(1);
        assertTrue(be.getLogic().isBusy(), "a broken matrix fails the job, held while the altar is full");
        for (var pedestal : List.of(a.central, a.left, a.right)) pedestal.setItem(ItemStack.EMPTY);
        w.tick(1);
        assertFalse(be.getLogic().isBusy());
    }

    @Test
    void altarLayoutTakesTheClosestMirroredPairsAndNeedsEveryPedestalFree() {
        var w = new TestWorld();
        // The central pedestal is two blocks below the matrix, the near pair sits at x plus and
        // minus 2, the far pair at z plus and minus 3, and one unpaired pedestal sits at (1, -2,
        // 1).
        pedestal(w, POS.below(2));
        var pair = List.of(POS.offset(-2, -2, 0), POS.offset(2, -2, 0));
        var far = List.of(POS.offset(0, -1, -3), POS.offset(0, -1, 3));
        for (var pos : List.of(pair.get(0), pair.get(1), far.get(0), far.get(1), POS.offset(1, -2, 1))) pedestal(w, pos);
        // Asking for 3 components takes the near pair first and then the first pedestal of the far
        // pair; asking for 5 would need the unpaired pedestal, so the plan is null.
        assertEquals(List.of(pair.get(0), pair.get(1), far.get(0)), InfusionAltarLayout.plan(w.level, POS, 3).componentPedestals());
        assertNull(InfusionAltarLayout.plan(w.level, POS, 5), "the unpaired pedestal is not used");
        // A single occupied pedestal makes even a one-component plan fail.
        pedestal(w, POS.offset(1, -2, 1)).setItem(new ItemStack(ROD));
        assertNull(InfusionAltarLayout.plan(w.level, POS, 1));
    }

    @Test
    void aCrucibleFullOrRemovedMidJobSendsBackOnlyWhatItDidNotTake() {
        var w = new TestWorld();
        var be = provider(w, POS);
        var crucible = (BlockEntityCrucible) place(w, UP, TTBlocks.CRUCIBLE.get());
        var ignis = TTAspects.holder(TTAspects.IGNIS);
        assertTrue(push(be.getLogic(), processing(List.of(essentia(TTAspects.IGNIS, 3)), List.of(essentia(TTAspects.IGNIS, 3)))));
        // The crucible is filled to Integer.MAX_VALUE - 1 ignis, so the first fed unit brings it
        // to exactly MAX_VALUE; on the next tick it takes nothing more, the job ends and the other
        // 2 of the 3 units go back to the grid.
        crucible.addAspects(ignis, Integer.MAX_VALUE - 1);
        w.tick(1);
        assertEquals(Integer.MAX_VALUE, crucible.getAspects().amountOf(ignis));
        w.tick(1);
        assertFalse(be.getLogic().isBusy());
        assertEquals(2, stored(be.getMainNode().getGrid(), new EssentiaKey(TTAspects.IGNIS)), "the unit the crucible took stays there");

        // Bottles are given an aspect so the crucible accepts them; after one bottle is fed, the
        // crucible block is removed, and the remaining 2 of the 3 bottles are sent back.
        AspectIndexAccess.index().set(BOTTLE, aspects(TTAspects.AER, 1));
        var bottles = List.of(new GenericStack(AEItemKey.of(BOTTLE), 3));
        assertTrue(push(be.getLogic(), processing(bottles, bottles)));
        w.tick(1);
        w.level.removeBlock(UP, false);
        w.tick(12);
        assertFalse(be.getLogic().isBusy());
        assertEquals(2, stored(be.getMainNode().getGrid(), AEItemKey.of(BOTTLE)));
    }

    // ---- helpers ----

    private static ResourceLocation rl(String path) {
        // Every test item, recipe and pattern item lives in the provider_test namespace.
        return ResourceLocation.fromNamespaceAndPath("provider_test", path);
    }

    private static Item item(String name, Item remainder) {
        var properties = new Item.Properties();
        if (remainder != null) properties.craftRemainder(remainder);
        // Registers into the built-in item registry; a non-null remainder becomes the item's craft
        // remainder.
        return Registry.register(BuiltInRegistries.ITEM, rl(name), new Item(properties));
    }

    private static AspectInstance aspect(ResourceKey<IAspect> key, int amount) {
        return new AspectInstance(TTAspects.holder(key), amount);
    }

    private static AspectList aspects(ResourceKey<IAspect> key, int amount) {
        return AspectList.of(aspect(key, amount));
    }

    private static GenericStack essentia(ResourceKey<IAspect> key, long amount) {
        return new GenericStack(new EssentiaKey(key), amount);
    }

    /** A provider block placed by the world's player, on a powered grid. */
    private static ThaumicPatternProviderBlockEntity provider(TestWorld w, BlockPos pos) {
        var block = ModBlocks.THAUMIC_PATTERN_PROVIDER.get();
        var be = (ThaumicPatternProviderBlockEntity) place(w, pos, block);
        // setPlacedBy records the player as the owner, which the research-gated arcane and
        // infusion patterns are crafted as.
        block.setPlacedBy(w.level, pos, w.level.getBlockState(pos), w.player, new ItemStack(block));
        DeviceGate.setUnlocked(w.player.getUUID(), GATE, true);
        // The node joins its grid only on this tick, so the grid is fetched and powered only after
        // it.
        w.tick(1);
        be.getMainNode().getGrid().getEnergyService().injectPower(1e9, Actionable.MODULATE);
        return be;
    }

    /** Sets the lock mode as a saved provider's settings carry it. */
    private static void lockMode(TestWorld w, PatternProviderLogic logic, LockCraftingMode mode) {
        var tag = new CompoundTag();
        tag.putString(Settings.LOCK_CRAFTING_MODE.getName(), mode.name());
        // The value goes through the config manager's NBT reader, which maps the setting's name to
        // the enum constant's name.
        logic.getConfigManager().readFromNBT(tag, w.level.registryAccess());
    }

    private static BlockEntity place(TestWorld w, BlockPos pos, Block block) {
        w.level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        // Returns null when the block has no block entity.
        return w.level.getBlockEntity(pos);
    }

    private static BlockEntityPedestal pedestal(TestWorld w, BlockPos pos) {
        return (BlockEntityPedestal) place(w, pos, TTBlocks.PEDESTAL.get());
    }

    private record Altar(ThaumicPatternProviderBlockEntity be, BlockEntityInfusionMatrix matrix, BlockEntityPedestal central,
            BlockEntityPedestal left, BlockEntityPedestal right, ItemStack pattern) {}

    /** An active matrix at POS under the provider, its central pedestal and a mirrored pair, and a pattern of its recipe. */
    private static Altar altar(TestWorld w) {
        // The provider is placed at UP so that it sits directly above the matrix at POS; the
        // pedestals are placed after the matrix, at the positions that
        // `altarLayoutTakesTheClosestMirroredPairsAndNeedsEveryPedestalFree` shows the layout
        // picks first.
        var be = provider(w, UP);
        var matrix = (BlockEntityInfusionMatrix) place(w, POS, TTBlocks.INFUSION_MATRIX.get());
        matrix.setActive(true);
        var data = InfusionPatternData.fromRecipe(INFUSION, (InfusionRecipe) w.server.getRecipeManager().byKey(INFUSION).orElseThrow().value(),
                new ItemStack(ROD), List.of(new ItemStack(JAR), new ItemStack(JUNK)), w.level);
        return new Altar(be, matrix, pedestal(w, POS.below(2)), pedestal(w, POS.offset(-2, -2, 0)), pedestal(w, POS.offset(2, -2, 0)),
                InfusionPatternEncoding.encode(data));
    }

    /** Saves the provider and puts a block entity loaded from the save in its place. */
    private static ThaumicPatternProviderBlockEntity reload(TestWorld w, ThaumicPatternProviderBlockEntity be) {
        // The old block entity is removed, and the loaded copy is set into the level in its place;
        // callers must go on with the returned instance, because the old one no longer sits in the
        // level.
        var tag = be.saveWithId(w.level.registryAccess());
        w.level.removeBlockEntity(be.getBlockPos());
        var loaded = (ThaumicPatternProviderBlockEntity) BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), tag, w.level.registryAccess());
        w.level.setBlockEntity(loaded);
        return loaded;
    }

    private static void setPush(TestWorld w, PushDirection direction) {
        // Changing the state property is how the tests turn the block's push direction.
        w.level.setBlock(POS, w.level.getBlockState(POS).setValue(ThaumicPatternProviderBlock.PUSH_DIRECTION, direction), Block.UPDATE_ALL);
    }

    /** A workbench above the provider and a pattern of its rod-and-jar recipe. */
    private static ItemStack arcanePattern(TestWorld w) {
        var bench = UP;
        place(w, bench, TTBlocks.ARCANE_WORKBENCH.get());
        // A 3x3 grid with the rod in slot 0, the jar in slot 1 and the other slots empty; the
        // workbench context names the player as both user and owner.
        var grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        grid.set(0, new ItemStack(ROD));
        grid.set(1, new ItemStack(JAR));
        var context = ArcaneWorkbenchContext.placed(w.player, bench, w.player.getUUID(), w.player.getUUID());
        var inspection = ArcaneCraftingTransaction.inspect(context, w.player, new ArcaneInputSnapshot(grid, AspectList.EMPTY, ItemStack.EMPTY, w.player));
        return ArcanePatternEncoding.encode(inspection, grid);
    }

    /** One ignis and a rod make the crucible's output. */
    private static ItemStack cruciblePattern() {
        return processing(List.of(essentia(TTAspects.IGNIS, 1), new GenericStack(AEItemKey.of(ROD), 1)),
                List.of(new GenericStack(AEItemKey.of(OUT), 1)));
    }

    /** An AE2 processing pattern item (a pattern item of its own) that decodes to these inputs and outputs. */
    private static ItemStack processing(List<GenericStack> in, List<GenericStack> out) {
        // A new item is registered on each call because the decoder lambda captures this call's
        // inputs and outputs; any stack of that item decodes to them.
        var item = PatternDetailsHelper.encodedPatternItemBuilder((what, level) -> new Processing(what, in, out)).build();
        return new ItemStack(Registry.register(BuiltInRegistries.ITEM, rl("pattern_" + patterns++), item));
    }

    /**
     * The record components getDefinition and getOutputs serve directly as the interface's
     * accessors; getInputs wraps each stack as an input with exactly one option.
     */
    private record Processing(AEItemKey getDefinition, List<GenericStack> in, List<GenericStack> getOutputs) implements IPatternDetails {
        @Override public IInput[] getInputs() { return in.stream().map(Input::new).toArray(IInput[]::new); }
        @Override public PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags) { return null; }
    }

    /**
     * Multiplier 1 and no remaining key; it accepts only the exact key of its own stack.
     */
    private record Input(GenericStack stack) implements IPatternDetails.IInput {
        @Override public GenericStack[] getPossibleInputs() { return new GenericStack[] {stack}; }
        @Override public long getMultiplier() { return 1; }
        @Override public boolean isValid(AEKey input, Level level) { return input.equals(stack.what()); }
        @Override public AEKey getRemainingKey(AEKey template) { return null; }
    }

    /** Puts the pattern in the provider and pushes it with its inputs, as AE2's crafting service does. */
    private static boolean push(PatternProviderLogic logic, ItemStack pattern) {
        // Writes straight into slot 0, replacing whatever pattern the last push used; getFirst
        // then picks the slot-0 pattern the helper placed, because the tests fill no other slot.
        logic.getPatternInv().setItemDirect(0, pattern);
        var details = logic.getAvailablePatterns().getFirst();
        return logic.pushPattern(details, inputs(details));
    }

    /**
     * Builds one KeyCounter per input, holding the first possible stack times the multiplier; for
     * `cruciblePattern` that gives [ignis 1] and [rod 1].
     */
    private static KeyCounter[] inputs(IPatternDetails details) {
        var in = details.getInputs();
        var holders = new KeyCounter[in.length];
        for (int i = 0; i < in.length; i++) {
            holders[i] = new KeyCounter();
            var stack = in[i].getPossibleInputs()[0];
            holders[i].add(stack.what(), stack.amount() * in[i].getMultiplier());
        }
        return holders;
    }

    /**
     * Reads a snapshot of the grid's available stacks; KeyCounter.get returns 0 for a key that is
     * not present.
     */
    private static long stored(IGrid grid, AEKey key) {
        var counter = new KeyCounter();
        grid.getStorageService().getInventory().getAvailableStacks(counter);
        return counter.get(key);
    }
}
