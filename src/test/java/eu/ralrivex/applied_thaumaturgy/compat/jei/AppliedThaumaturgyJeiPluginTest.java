/*
 * Tests the JEI integration by placing this mod's AE2 parts on a powered grid and opening their
 * menus as a player would. It then pushes arcane, infusion and crucible recipes through
 * StandInJeiHost.transfer and checks which slots they fill. It also drags essentia as a ghost
 * ingredient onto an AE2 config screen, and checks which catalyst items are registered for each
 * recipe type. Each test instance owns its own TestWorld, and open() and transfer() both act on
 * w.player.containerMenu, so a menu must be opened before anything is transferred.
 */
package eu.ralrivex.applied_thaumaturgy.compat.jei;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.api.parts.IPartItem;
import appeng.api.stacks.AEKeyType;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;
import appeng.menu.MenuOpener;
import appeng.menu.slot.FakeSlot;
import appeng.util.ConfigInventory;
import appeng.menu.SlotSemantics;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.parts.AEBasePart;
import appeng.parts.encoding.EncodingMode;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.compat.jei.category.CrucibleCategory;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.crucible.CrucibleRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.registry.TTItems;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncodingMode;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.StandInJeiHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AppliedThaumaturgyJeiPluginTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);
    /**
     * These recipe type keys are used both for transfers and as map keys in the catalyst test, so
     * they must equal the keys the plugin registers.
     */
    private static final RecipeType<RecipeHolder<ArcaneCraftingRecipe>> ARCANE = RecipeType.createFromVanilla(TTRecipeTypes.ARCANE.get());
    private static final RecipeType<RecipeHolder<InfusionRecipe>> INFUSION = RecipeType.createFromVanilla(TTRecipeTypes.INFUSION.get());
    private final TestWorld w = new TestWorld();
    /**
     * A shaped 2-wide, 1-high recipe with the label in grid position 0 and the wand in position 1.
     * The tests below rely on that order.
     */
    private final RecipeHolder<ArcaneCraftingRecipe> arcane = new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "jei_arcane"),
            ArcaneCraftingRecipe.shaped(2, 1, List.of(Ingredient.of(TTItems.LABEL), Ingredient.of(TTItems.WAND)),
                    new ItemStack(TTItems.THAUMONOMICON.get()), 5, AspectList.of(), Optional.empty()));

    /** Places a powered part of the item and opens its menu as the player does. */
    private AbstractContainerMenu open(IPartItem<? extends AEBasePart> item) {
        // The part is placed on the north face of the cable bus at the origin, and its grid is
        // then used for power and storage.
        AEBasePart part = CableBusBlockEntity.placePart(w.level, POS, Direction.NORTH, item, w.player);
        // Power is injected into the grid first, so the menu has energy for its network
        // operations.
        part.getMainNode().getGrid().getEnergyService().injectPower(1e6, Actionable.MODULATE);
        // Four labels go into network storage. The arcane terminal test expects one of them to
        // move into the grid, leaving 3.
        part.getMainNode().getGrid().getStorageService().getInventory()
                .insert(AEItemKey.of(TTItems.LABEL), 4, Actionable.MODULATE, IActionSource.empty());
        // Using the part must succeed in opening a menu; the caller then gets whatever menu is now
        // open for the player.
        assertTrue(part.onUseWithoutItem(w.player, Vec3.atCenterOf(POS)));
        return w.player.containerMenu;
    }

    private <R> void transfer(RecipeType<R> type, R recipe) {
        // A null result means the host reported no transfer error. Any error object fails the
        // test.
        assertNull(StandInJeiHost.transfer(w.player.containerMenu, type, recipe, w.player, false, true));
    }

    @Test
    void anArcaneRecipeIsMovedIntoTheArcaneTerminalGrid() {
        // Only this test registers the recipe with the level's recipe manager. The encoder test
        // transfers the same holder without registering it.
        w.level.getRecipeManager().addRecipe(arcane);
        var menu = assertInstanceOf(ArcaneTerminalMenu.class, open(ModItems.ARCANE_TERMINAL.get()));
        transfer(ARCANE, arcane);
        // Because the recipe is shaped, its first ingredient, the label, must land in the first
        // crafting grid slot.
        assertTrue(menu.getSlots(SlotSemantics.CRAFTING_GRID).getFirst().getItem().is(TTItems.LABEL.get()));
        menu.broadcastChanges();
        // broadcastChanges syncs the repo. The 4 stored labels minus the 1 moved into the grid
        // leaves 3.
        assertEquals(3, menu.getRepo().get(AEItemKey.of(TTItems.LABEL)));
    }

    @Test
    void arcaneAndInfusionRecipesSetTheEncoderGrid() {
        var menu = assertInstanceOf(ThaumicPatternEncoderMenu.class, open(ModItems.THAUMIC_PATTERN_ENCODER.get()));
        // Transferring an arcane recipe also switches the encoder into ARCANE mode.
        transfer(ARCANE, arcane);
        assertEquals(ThaumicPatternEncodingMode.ARCANE, menu.mode());
        var grid = menu.getSlots(ThaumicPatternEncoderMenu.GRID);
        assertTrue(grid.get(0).getItem().is(TTItems.LABEL.get()) && grid.get(1).getItem().is(TTItems.WAND.get()));

        // A second transfer into the same open menu switches it to INFUSION mode. The central
        // ingredient goes to the catalyst slot, and the components go to the component slots in
        // list order.
        transfer(INFUSION, new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "jei_infusion"),
                new InfusionRecipe(Ingredient.of(TTItems.THAUMONOMICON), List.of(Ingredient.of(TTItems.PHIAL), Ingredient.of(TTItems.LABEL)),
                        new ItemStack(TTItems.WAND.get()), AspectList.of(), 1, Optional.empty())));
        assertEquals(ThaumicPatternEncodingMode.INFUSION, menu.mode());
        assertTrue(menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_CATALYST).getFirst().getItem().is(TTItems.THAUMONOMICON.get()));
        var components = menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_COMPONENTS);
        assertTrue(components.get(0).getItem().is(TTItems.PHIAL.get()) && components.get(1).getItem().is(TTItems.LABEL.get()));
    }

    @Test
    void aCrucibleRecipeIsEncodedAsProcessingInAe2sPatternTerminal() {
        // The encoder part is placed only to have a part at POS. AE2's own pattern encoding
        // terminal menu is then opened on that same part through a part locator.
        open(ModItems.THAUMIC_PATTERN_ENCODER.get());
        var part = ((CableBusBlockEntity) w.level.getBlockEntity(POS)).getPart(Direction.NORTH);
        assertTrue(MenuOpener.open(PatternEncodingTermMenu.TYPE, w.player, MenuLocators.forPart(part)));
        var menu = assertInstanceOf(PatternEncodingTermMenu.class, w.player.containerMenu);
        // This crucible recipe's ingredient accepts either a label or a phial, costs 3 aqua, and
        // yields 2 wands.
        transfer(CrucibleCategory.RECIPE_TYPE, new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "jei_crucible"),
                new CrucibleRecipe(Ingredient.of(TTItems.LABEL, TTItems.PHIAL), AspectList.of(new AspectInstance(TTAspects.holder(TTAspects.AQUA), 3)),
                        new ItemStack(TTItems.WAND.get(), 2), Optional.empty())));
        assertEquals(EncodingMode.PROCESSING, menu.getMode());
        // Only the first alternative of the ingredient, the label, is encoded, as a processing
        // input of count 1.
        assertEquals(new GenericStack(AEItemKey.of(TTItems.LABEL), 1), menu.getEncodedInputs().getStack(0));
        // The aqua cost takes no second input slot, so input 1 stays empty.
        assertNull(menu.getEncodedInputs().getStack(1));
        // The output keeps the recipe's count of 2 wands.
        assertEquals(new GenericStack(AEItemKey.of(TTItems.WAND), 2), menu.getEncodedOutputs().getStack(0));
    }

    @Test
    void essentiaIsDraggedOntoTheConfigSlotsOfAnAe2Screen() {
        // An AE2 config screen (as a storage bus has) whose slot takes items and essentia.
        var config = ConfigInventory.configStacks(1).supportedType(AEKeyType.items()).supportedType(EssentiaKeyType.INSTANCE).build();
        // An anonymous AEBaseMenu is created with no menu type and no host; it serves only to
        // carry the one config slot.
        var menu = new AEBaseMenu(null, 1, w.player.getInventory(), null) {};
        // The fake slot wraps config slot 0 under a newly registered CONFIG semantic, so the
        // screen has a slot to target.
        menu.addSlot(new FakeSlot(config.createMenuWrapper(), 0), SlotSemantics.register("CONFIG", false));
        var screen = new AEBaseScreen<>(menu, w.player.getInventory(), Component.empty(),
                ScreenStyle.load("/screens/terminals/applied_thaumaturgy_me_essentia_jar.json")) {};
        // An object that is not an ingredient gets no drop targets, so the result is an empty
        // list.
        assertEquals(List.of(), StandInJeiHost.ghostTargets(screen, "not an ingredient", true));
        // An aspect instance of 5 ignis finds exactly one target, the single config slot that
        // accepts essentia.
        var targets = StandInJeiHost.ghostTargets(screen, new AspectInstance(TTAspects.holder(TTAspects.IGNIS), 5), true);
        assertEquals(1, targets.size());
        // Accepting the drop and then ending the drag writes the essentia, with its amount of 5,
        // into config slot 0.
        targets.getFirst().accept(null);
        StandInJeiHost.ghostDragEnded(screen);
        assertEquals(new GenericStack(new EssentiaKey(TTAspects.IGNIS), 5), config.getStack(0));
    }

    @Test
    void theTerminalAndEncoderAreCatalystsOfTheirRecipeTypes() {
        Item terminal = ModItems.ARCANE_TERMINAL.get(), encoder = ModItems.THAUMIC_PATTERN_ENCODER.get();
        var catalysts = new java.util.HashMap<RecipeType<?>, List<Item>>();
        // Catalyst stacks are reduced to their items, so the comparison ignores counts and other
        // stack data.
        StandInJeiHost.CATALYSTS.forEach((type, stacks) -> catalysts.put(type, stacks.stream().map(ItemStack::getItem).toList()));
        // The whole map must match exactly: just these three recipe types are present. The arcane
        // list order puts the terminal before the encoder.
        assertEquals(java.util.Map.of(ARCANE, List.of(terminal, encoder), INFUSION, List.of(encoder), CrucibleCategory.RECIPE_TYPE, List.of(encoder)), catalysts);
    }
}
