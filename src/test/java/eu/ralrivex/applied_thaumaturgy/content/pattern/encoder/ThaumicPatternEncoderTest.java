/*
 * Drives the thaumic pattern encoder part through its menu, as a player would. open() registers
 * one arcane recipe and one infusion recipe, places the part on a cable bus and opens its menu
 * into the menu field; every test calls it first. ghost() clicks ghost slots counted from the
 * first grid slot, and the encode, mode and clear actions go through clickMenuButton. The tests
 * cover the terminal link, the cost preview, the encoded data, equality after save and load,
 * loading a pattern back into the grid, and the cases where encoding is refused.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern.encoder;

import static eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.menu.SlotSemantics;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.research.ResearchGate;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ThaumicPatternEncoderTest {
    static final ResourceLocation ARCANE_ID = ResourceLocation.fromNamespaceAndPath("test", "encoder_arcane");
    static final ResourceLocation INFUSION_ID = ResourceLocation.fromNamespaceAndPath("test", "encoder_infusion");
    /**
     * Two AER and one IGNIS, the crystal cost of the arcane recipe.
     */
    static final AspectList CRYSTALS = AspectList.of(new AspectInstance(TTAspects.holder(TTAspects.AER), 2),
            new AspectInstance(TTAspects.holder(TTAspects.IGNIS), 1));
    /**
     * Eight LUX and sixteen MOTUS; the infusion test expects a primary cost of 24, the total of
     * the two.
     */
    static final AspectList ESSENTIA = AspectList.of(new AspectInstance(TTAspects.holder(TTAspects.LUX), 8),
            new AspectInstance(TTAspects.holder(TTAspects.MOTUS), 16));

    /**
     * JUnit makes a new instance for each test by default, so each test gets its own world.
     */
    private final TestWorld world = new TestWorld();
    /**
     * Set by open(); null until it is called.
     */
    private ThaumicPatternEncoderPart part;
    private ThaumicPatternEncoderMenu menu;

    /** Adds the test recipes (wand from a label; infusion of a book with label and phial), places an encoder and uses it. */
    private void open() {
        var recipes = world.level.getRecipeManager();
        // A shaped recipe two wide and one high: a label then a wand make a book, at 25 vis.
        recipes.addRecipe(new RecipeHolder<>(ARCANE_ID, ArcaneCraftingRecipe.shaped(2, 1,
                List.of(Ingredient.of(TTItems.LABEL), Ingredient.of(TTItems.WAND)),
                new ItemStack(TTItems.THAUMONOMICON.get()), 25, CRYSTALS, Optional.empty())));
        recipes.addRecipe(new RecipeHolder<>(INFUSION_ID, new InfusionRecipe(Ingredient.of(TTItems.THAUMONOMICON),
                List.of(Ingredient.of(TTItems.LABEL), Ingredient.of(TTItems.PHIAL)),
                new ItemStack(TTItems.WAND.get()), ESSENTIA, 3, Optional.empty())));
        var pos = new BlockPos(0, 0, 0);
        part = CableBusBlockEntity.placePart(world.level, pos, Direction.NORTH, ModItems.THAUMIC_PATTERN_ENCODER.get(), world.player);
        // The bare-hand use must succeed and open the menu that the next line captures.
        assertTrue(part.onUseWithoutItem(world.player, Vec3.atCenterOf(pos)));
        menu = assertInstanceOf(ThaumicPatternEncoderMenu.class, world.player.containerMenu);
    }

    /** Clicks ghost slot 0..73 (grid, catalyst, components) with the item carried (null clears it). */
    private void ghost(int ghostSlot, ItemLike item) {
        // Only a single item is ever carried, and the cursor is emptied afterwards so nothing
        // stays carried into the next click.
        menu.setCarried(item == null ? ItemStack.EMPTY : new ItemStack(item));
        // Ghost indexes run past the nine grid slots: 9 is the infusion catalyst and 10 onward are
        // components.
        menu.clicked(menu.getSlots(GRID).getFirst().index + ghostSlot, 0, ClickType.PICKUP, world.player);
        menu.setCarried(ItemStack.EMPTY);
    }

    private void putPattern(ItemStack stack) {
        // Sets the slot directly; an encoded pattern put here loads its contents back into the
        // encoder.
        menu.getSlots(PATTERN).getFirst().set(stack);
    }

    private ItemStack encoded() {
        return menu.getSlots(SlotSemantics.ENCODED_PATTERN).getFirst().getItem();
    }

    private boolean click(int button) {
        return menu.clickMenuButton(world.player, button);
    }

    @Test
    void thePlacedEncoderOpensItsMenuWhichIsATerminal() {
        open();
        assertSame(ModMenus.THAUMIC_PATTERN_ENCODER.get(), menu.getType());
        var grid = part.getMainNode().getGrid();
        grid.getEnergyService().injectPower(100, Actionable.MODULATE);
        grid.getStorageService().getInventory().insert(AEItemKey.of(TTItems.LABEL), 5, Actionable.MODULATE, IActionSource.empty());
        world.tick(1);
        // The tick lets the menu pick up the powered grid, so it reports a link and sees the 5
        // labels in its repo.
        assertTrue(menu.getLinkStatus().connected());
        assertEquals(5, menu.getRepo().get(AEItemKey.of(TTItems.LABEL)));
    }

    @Test
    void arcaneModePreviewsAndEncodesOrRefusesWithTheReason() {
        open();
        ghost(0, TTItems.LABEL);
        ghost(1, TTItems.WAND);
        putPattern(AEItems.BLANK_PATTERN.stack(2));
        // Pushes the menu's state so the result preview, costs and encode state reflect the new
        // grid.
        menu.broadcastChanges();
        assertTrue(menu.getSlots(SlotSemantics.CRAFTING_RESULT).getFirst().getItem().is(TTItems.THAUMONOMICON.get()));
        // The primary cost is the recipe's 25 vis.
        assertEquals(25, menu.primaryCost());
        assertEquals(2, menu.secondaryCost());
        assertEquals(1, menu.requiredCrystal(2));
        assertTrue(menu.canEncode());

        assertTrue(click(ENCODE_BUTTON));
        assertTrue(encoded().is(ModItems.ARCANE_PATTERN));
        var data = encoded().get(ModDataComponents.ARCANE_PATTERN.get());
        assertEquals(ARCANE_ID, data.recipeId());
        assertEquals(25, data.baseVis());
        assertEquals(CRYSTALS, data.crystals());
        assertTrue(data.grid().get(1).is(TTItems.WAND.get()));
        // Encoding used one of the two blank patterns.
        assertEquals(1, menu.getSlots(PATTERN).getFirst().getItem().getCount());

        // The encoded slot is emptied first, so the refusal below is due to the missing recipe
        // alone.
        menu.getSlots(SlotSemantics.ENCODED_PATTERN).getFirst().set(ItemStack.EMPTY);
        // With the wand removed the grid matches no recipe, so encoding is refused and the output
        // stays empty.
        ghost(1, null);
        menu.broadcastChanges();
        assertEquals(ThaumicPatternInspection.Failure.NO_RECIPE.ordinal(), menu.failureOrdinal());
        assertFalse(menu.canEncode());
        assertFalse(click(ENCODE_BUTTON));
        assertTrue(encoded().isEmpty());
    }

    @Test
    void infusionModeEncodesCatalystAndComponents() {
        open();
        assertTrue(click(INFUSION_MODE_BUTTON));
        assertEquals(ThaumicPatternEncodingMode.INFUSION, menu.mode());
        ghost(9, TTItems.THAUMONOMICON);
        ghost(10, TTItems.PHIAL);
        // Slot 11 stays empty; the label and phial sit in the reverse of the recipe's order, and
        // the pattern keeps exactly two components.
        ghost(12, TTItems.LABEL);
        putPattern(AEItems.BLANK_PATTERN.stack(1));
        menu.broadcastChanges();
        assertEquals(24, menu.primaryCost());
        // The secondary cost matches the recipe's instability of 3.
        assertEquals(3, menu.secondaryCost());

        assertTrue(click(ENCODE_BUTTON));
        assertTrue(encoded().is(ModItems.INFUSION_PATTERN));
        var data = encoded().get(ModDataComponents.INFUSION_PATTERN.get());
        assertEquals(INFUSION_ID, data.recipeId());
        assertEquals(ESSENTIA, data.baseEssentia());
        assertEquals(3, data.instability());
        assertEquals(2, data.components().size());
        assertTrue(data.output().is(TTItems.WAND.get()));
    }

    /** Encodes the grid onto a blank pattern and takes the result out of the encoded slot. */
    private ItemStack encodeAndTake() {
        assertTrue(click(ENCODE_BUTTON));
        // Copied before the slot is emptied, which keeps the next encode from being refused over
        // an occupied output.
        var pattern = encoded().copy();
        menu.getSlots(SlotSemantics.ENCODED_PATTERN).getFirst().set(ItemStack.EMPTY);
        return pattern;
    }

    @Test
    void equalContentsMakeEqualPatternsAfterSaveAndLoad() {
        open();
        var registries = world.player.registryAccess();
        ghost(0, TTItems.LABEL);
        ghost(1, TTItems.WAND);
        // Four blanks cover the four encodes below: the first, the repeat, the shifted grid, and
        // the infusion.
        putPattern(AEItems.BLANK_PATTERN.stack(4));
        var first = encodeAndTake();
        // A trip through NBT save and load.
        var loaded = ItemStack.parseOptional(registries, (CompoundTag) first.save(registries));
        // Encoding the same grid again gives an equal key.
        assertEquals(AEItemKey.of(first), AEItemKey.of(encodeAndTake()));
        assertEquals(AEItemKey.of(first), AEItemKey.of(loaded));
        assertEquals(PatternDetailsHelper.decodePattern(first, world.level), PatternDetailsHelper.decodePattern(loaded, world.level));
        ghost(0, null);
        ghost(1, null);
        // The same recipe one row lower still encodes, but to a different pattern, so grid
        // positions are part of the pattern.
        ghost(3, TTItems.LABEL);
        ghost(4, TTItems.WAND);
        assertNotEquals(AEItemKey.of(first), AEItemKey.of(encodeAndTake()));

        // The arcane grid keeps its items; infusion mode encodes only the catalyst and components.
        click(INFUSION_MODE_BUTTON);
        ghost(9, TTItems.THAUMONOMICON);
        ghost(10, TTItems.PHIAL);
        ghost(11, TTItems.LABEL);
        var infusion = encodeAndTake();
        loaded = ItemStack.parseOptional(registries, (CompoundTag) infusion.save(registries));
        assertEquals(AEItemKey.of(infusion), AEItemKey.of(loaded));
        assertEquals(PatternDetailsHelper.decodePattern(infusion, world.level), PatternDetailsHelper.decodePattern(loaded, world.level));
    }

    @Test
    void anEncodedPatternLoadsItsGridAndClearEmptiesTheActiveGrid() {
        open();
        ghost(0, TTItems.LABEL);
        ghost(1, TTItems.WAND);
        putPattern(AEItems.BLANK_PATTERN.stack(1));
        assertTrue(click(ENCODE_BUTTON));
        var pattern = encoded().copy();
        ghost(0, null);
        ghost(1, null);
        // The infusion catalyst is set so that it can be shown to survive the clear below.
        click(INFUSION_MODE_BUTTON);
        ghost(9, TTItems.THAUMONOMICON);

        // Inserting the encoded arcane pattern switches the part back to arcane mode and restores
        // its grid, with the wand in slot 1.
        putPattern(pattern);
        assertEquals(ThaumicPatternEncodingMode.ARCANE, part.mode());
        assertTrue(menu.getSlots(GRID).get(1).getItem().is(TTItems.WAND.get()));

        // Clearing empties only the active arcane grid; the infusion catalyst keeps its book.
        assertTrue(click(CLEAR_GRID_BUTTON));
        assertTrue(menu.getSlots(GRID).stream().allMatch(s -> s.getItem().isEmpty()));
        assertTrue(menu.getSlots(INFUSION_CATALYST).getFirst().getItem().is(TTItems.THAUMONOMICON.get()));
    }

    @Test
    void encodingIsRefusedOverAFinishedPatternOntoAnEncodedOneAndBehindResearch() {
        open();
        ghost(0, TTItems.LABEL);
        ghost(1, TTItems.WAND);
        putPattern(AEItems.BLANK_PATTERN.stack(2));
        assertTrue(click(ENCODE_BUTTON));
        // A second encode is refused while the encoded slot is still occupied, and only one of the
        // two blanks is used.
        assertFalse(click(ENCODE_BUTTON));
        assertEquals(1, menu.getSlots(PATTERN).getFirst().getItem().getCount());
        var finished = encoded().copy();
        menu.getSlots(SlotSemantics.ENCODED_PATTERN).getFirst().set(ItemStack.EMPTY);
        // An encoded pattern in the input slot is refused as a target, so nothing is encoded.
        putPattern(finished);
        assertFalse(click(ENCODE_BUTTON));
        assertTrue(encoded().isEmpty());

        // An infusion recipe gated behind research the test player lacks.
        world.level.getRecipeManager().addRecipe(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "encoder_locked"),
                new InfusionRecipe(Ingredient.of(TTItems.LABEL), List.of(Ingredient.of(TTItems.LABEL)), new ItemStack(TTItems.WAND.get()),
                        ESSENTIA, 1, Optional.of(new ResearchGate(ResourceLocation.fromNamespaceAndPath("test", "locked"))))));
        click(INFUSION_MODE_BUTTON);
        ghost(9, TTItems.LABEL);
        ghost(10, TTItems.LABEL);
        putPattern(AEItems.BLANK_PATTERN.stack(1));
        menu.broadcastChanges();
        // The recipe matches, but the research gate makes the inspection fail as locked, and
        // encoding is refused.
        assertEquals(ThaumicPatternInspection.Failure.RESEARCH_LOCKED.ordinal(), menu.failureOrdinal());
        assertFalse(click(ENCODE_BUTTON));
    }
}
