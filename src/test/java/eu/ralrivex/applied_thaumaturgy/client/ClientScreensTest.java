/*
 * Drives the mod's AE2 screens as a player would: a part or block is placed in a fresh TestWorld,
 * its menu is opened on the server, and the matching screen is built and rendered on the shared
 * Minecraft client. Buttons are found by translation key and pressed, and the tests then check the
 * menu, the player's inventory, the slots or the recipe type shown through JEI. Each render first
 * broadcasts menu changes so the screen sees the server's state. One test instead checks that the
 * mod's screen styles depend on their includes for AE2's palette.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.parts.IPartItem;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AECheckbox;
import appeng.core.definitions.AEItems;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;
import appeng.parts.AEBasePart;

import com.google.gson.JsonParser;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.content.item.PhialItem;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.registry.TTItems;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalMenu;
import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncodingMode;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.StandInJeiHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ClientScreensTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);
    /**
     * Prefixes of the translation keys on the terminal's and the encoder's buttons; press is given
     * the prefix plus a suffix.
     */
    private static final String TERMINAL = "menu.applied_thaumaturgy.arcane_terminal.", ENCODER = "menu.applied_thaumaturgy.thaumic_pattern_encoder.";
    /**
     * JUnit builds a new instance for each test by default, so each test gets its own world and
     * grid.
     */
    private final TestWorld w = new TestWorld();
    private final Minecraft mc = Minecraft.getInstance();

    /** Adds a recipe (a label, 1 vis and the crystals), places the powered part, opens its menu and its screen. */
    private AEBaseScreen<?> openPart(IPartItem<? extends AEBasePart> item, MenuType<?> type, AspectInstance... crystals) {
        // The recipe goes into this world's recipe manager only.
        w.level.getRecipeManager().addRecipe(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "screen"), ArcaneCraftingRecipe.shapeless(
                List.of(Ingredient.of(TTItems.LABEL)), new ItemStack(TTItems.THAUMONOMICON.get()), 1, AspectList.of(crystals), Optional.empty())));
        AEBasePart part = CableBusBlockEntity.placePart(w.level, POS, Direction.NORTH, item, w.player);
        // 1e6 energy keeps the part's grid powered for the whole test.
        part.getMainNode().getGrid().getEnergyService().injectPower(1e6, Actionable.MODULATE);
        // Opening must succeed on the server, or the screen built next would have no menu to show.
        assertTrue(part.onUseWithoutItem(w.player, Vec3.atCenterOf(POS)));
        return show(type);
    }

    /** Builds the screen of the player's open menu as the client does when the server opens it. */
    private AEBaseScreen<?> show(MenuType<?> type) {
        // Uses the container id of the menu the server just opened on the player, with a blank
        // title.
        MenuScreens.create(type, mc, w.player.containerMenu.containerId, Component.empty());
        return render();
    }

    private AEBaseScreen<?> render() {
        w.player.containerMenu.broadcastChanges();
        mc.screen.render(new GuiGraphics(), 0, 0, 0);
        return (AEBaseScreen<?>) mc.screen;
    }

    /** Presses the screen's button whose label or tooltip has this translation key. */
    private void press(String key) {
        // Only AbstractButton renderables are searched; the first whose message key or tooltip key
        // equals key is pressed, else the test fails with "no button" and the key.
        mc.screen.renderables.stream().map(r -> r instanceof AbstractButton b ? b : null)
                .filter(b -> b != null && (key.equals(key(b.getMessage())) || b.getTooltip() != null && key.equals(key(b.getTooltip().message()))))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + key)).onPress();
    }

    private static String key(Component c) {
        // A component that is not a MutableComponent yields null, which never equals a searched
        // key.
        return c instanceof MutableComponent m ? m.getKey() : null;
    }

    private static RecipeType<?> lastShown() {
        // The first element of the last entry recorded as shown in JEI.
        return StandInJeiHost.SHOWN_RECIPE_TYPES.getLast().getFirst();
    }

    @Test
    void theArcaneTerminalScreenAndItsSettingsSendTheMenuButtons() {
        var aer = new AspectInstance(TTAspects.holder(TTAspects.AER), 1);
        var screen = assertInstanceOf(ArcaneTerminalScreen.class, openPart(ModItems.ARCANE_TERMINAL.get(), ModMenus.ARCANE_TERMINAL.get(), aer));
        var menu = (ArcaneTerminalMenu) screen.getMenu();
        var grid = menu.getSlots(SlotSemantics.CRAFTING_GRID).getFirst();
        // A label in the first crafting-grid slot; clear must move it into ME storage, leaving a
        // count of one in the repo.
        grid.set(new ItemStack(TTItems.LABEL.get()));
        press(TERMINAL + "clear");
        assertTrue(grid.getItem().isEmpty());
        assertEquals(1, menu.getRepo().get(AEItemKey.of(TTItems.LABEL)));

        grid.set(new ItemStack(TTItems.LABEL.get()));
        menu.getSlots(ArcaneTerminalMenu.WAND).getFirst().set(new ItemStack(TTItems.WAND.get()));
        render();
        // The craft button names the failure, a payment one refined by what is short.
        press(TERMINAL + "failure.insufficient_crystals");
        ((AppEngSlot) grid).getInventory().setItemDirect(9, EssentiaCrystalAccess.create(aer.aspect(), 1));
        render();
        press(TERMINAL + "craft");
        // The crafted Thaumonomicon lands in the first slot of the player's inventory.
        assertTrue(w.player.getInventory().getItem(0).is(TTItems.THAUMONOMICON.get()));
        press(TERMINAL + "open_recipes");
        assertEquals(RecipeType.createFromVanilla(TTRecipeTypes.ARCANE.get()), lastShown());

        // The first left-toolbar button opens the settings screen.
        screen.getLeftToolbar().getFirst().onPress();
        var settings = assertInstanceOf(ArcaneTerminalSettingsScreen.class, mc.screen);
        var refill = (AECheckbox) settings.getWidgets().get("auto_refill_crystals");
        refill.onPress();
        // The checkbox is unticked locally after its press; rendering re-reads the menu, which now
        // has auto refill on, and ticks it again.
        refill.setSelected(false);
        render();
        assertTrue(menu.autoRefillCrystals());
        assertTrue(refill.isSelected());
        press("gui.ae2.Back");
        // Back returns to the same terminal screen instance, not a new one.
        assertSame(screen, mc.screen);
    }

    /** Renders with the mouse over the first repo slot and gives the second argument of each tooltip line drawn. */
    private List<String> tooltipOverFirstRepoSlot(AEBaseScreen<?> screen) {
        List<String> shown = new ArrayList<>();
        w.player.containerMenu.broadcastChanges();
        // The tooltip hook is overridden to record, for each line, the text of its second
        // translation argument.
        screen.render(new GuiGraphics() {
            @Override
            public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
                lines.forEach(line -> shown.add(((Component) ((MutableComponent) line).getArgs()[1]).getString()));
            }
        }, screen.getGuiLeft() + 9 + 8, screen.getGuiTop() + 18 + 8, 0);
        return shown;
    }

    @Test
    void aCarriedPhialOverARepoSlotTellsHowToStoreIt() {
        var screen = openPart(ModItems.ARCANE_TERMINAL.get(), ModMenus.ARCANE_TERMINAL.get());
        var menu = (ArcaneTerminalMenu) screen.getMenu();
        menu.getStorage().insert(new EssentiaKey(TTAspects.AER), 10, Actionable.MODULATE, menu.getActionSource());
        // Without a carried item nothing is recorded, even though the slot holds 10 aer.
        assertEquals(List.of(), tooltipOverFirstRepoSlot(screen));
        menu.setCarried(PhialItem.makeFilled(TTAspects.holder(TTAspects.AER), 10));
        // Carrying a filled phial of 10 aer adds two lines whose second arguments are these texts.
        assertEquals(List.of("Empty phial into ME", "Store phial"), tooltipOverFirstRepoSlot(screen));
    }

    @Test
    void theEncoderScreenSwitchesModesEncodesAndClears() {
        var screen = assertInstanceOf(ThaumicPatternEncoderScreen.class,
                openPart(ModItems.THAUMIC_PATTERN_ENCODER.get(), ModMenus.THAUMIC_PATTERN_ENCODER.get()));
        var menu = (ThaumicPatternEncoderMenu) screen.getMenu();
        press(ENCODER + "mode.infusion");
        assertEquals(ThaumicPatternEncodingMode.INFUSION, menu.mode());
        render();
        // JEI must then have been asked for the infusion recipe type.
        press(ENCODER + "open_infusion_recipes");
        assertEquals(RecipeType.createFromVanilla(TTRecipeTypes.INFUSION.get()), lastShown());
        press(ENCODER + "mode.arcane");
        assertEquals(ThaumicPatternEncodingMode.ARCANE, menu.mode());

        var grid = menu.getSlots(ThaumicPatternEncoderMenu.GRID).getFirst();
        grid.set(new ItemStack(TTItems.LABEL.get()));
        menu.getSlots(ThaumicPatternEncoderMenu.PATTERN).getFirst().set(AEItems.BLANK_PATTERN.stack(1));
        render();
        // With a label in the grid and a blank pattern in place, the arcane cost button encodes an
        // ARCANE_PATTERN into the encoded-pattern slot.
        press(ENCODER + "cost.arcane");
        assertTrue(menu.getSlots(SlotSemantics.ENCODED_PATTERN).getFirst().getItem().is(ModItems.ARCANE_PATTERN));
        press(ENCODER + "clear_grid");
        assertTrue(grid.getItem().isEmpty());
    }

    /** With a carried item, a click at a ghost slot's centre sets it: no widget over it takes the click. */
    @Test
    void theEncoderGhostSlotsTakeClicksInBothModes() {
        var screen = openPart(ModItems.THAUMIC_PATTERN_ENCODER.get(), ModMenus.THAUMIC_PATTERN_ENCODER.get());
        var menu = (ThaumicPatternEncoderMenu) screen.getMenu();
        menu.setCarried(new ItemStack(TTItems.LABEL.get()));
        // Switching to infusion, rendering and switching back checks that the arcane grid still
        // takes clicks after a round trip between modes.
        press(ENCODER + "mode.infusion");
        render();
        press(ENCODER + "mode.arcane");
        // Every arcane grid slot must take the carried label.
        for (Slot slot : menu.getSlots(ThaumicPatternEncoderMenu.GRID)) click(screen, slot);
        press(ENCODER + "mode.infusion");
        // In infusion mode the first catalyst slot and the first component slot are tried as well.
        click(screen, menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_CATALYST).getFirst());
        click(screen, menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_COMPONENTS).getFirst());
    }

    private void click(AEBaseScreen<?> screen, Slot slot) {
        // Render first so the screen's widgets match the current mode before the click.
        render();
        // Left button (0) at the slot's centre: screen origin plus slot position plus 8.
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
        // The message gives the slot's position, so a failure shows which slot did not take the
        // click.
        assertTrue(slot.getItem().is(TTItems.LABEL.get()), "slot at " + slot.x + ", " + slot.y);
    }

    /** The tests here open each screen on its style; stripped of its include, each style lacks the palette AE2 checks. */
    @Test
    void aStyleStrippedOfItsIncludeFailsToLoad() throws Exception {
        // The stripped copies go under assets/ae2/screens/terminals of the test classes' root,
        // where ScreenStyle.load finds them by the path used below.
        Path dir = Path.of(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("assets/ae2/screens/terminals");
        Files.createDirectories(dir);
        for (String name : List.of("arcane_terminal", "arcane_terminal_settings", "thaumic_pattern_encoder", "me_essentia_jar")) {
            // Each of the mod's four styles is read from the classpath through ScreenStyle's
            // class.
            var json = JsonParser.parseString(Files.readString(Path.of(ScreenStyle.class.getResource(
                    "/assets/ae2/screens/terminals/applied_thaumaturgy_" + name + ".json").toURI()))).getAsJsonObject();
            // Only includes is removed; every other entry of the style stays.
            json.remove("includes");
            Files.writeString(dir.resolve("stripped_" + name + ".json"), json.toString());
            var e = assertThrows(IllegalStateException.class, () -> ScreenStyle.load("/screens/terminals/stripped_" + name + ".json"));
            // The failure must be the palette check for DEFAULT_TEXT_COLOR, and the actual message
            // is reported if it is not.
            assertTrue(e.getMessage().contains("Palette is missing color DEFAULT_TEXT_COLOR"), e.getMessage());
        }
    }

    @Test
    void theJarScreenShowsTheFilterOfItsMenu() {
        w.level.setBlock(POS, ModBlocks.ME_ESSENTIA_JAR.get().defaultBlockState(), Block.UPDATE_ALL);
        w.tick(1);
        // Calls the block state directly, as an empty-hand click on the server level, which opens
        // the jar menu for the player.
        w.level.getBlockState(POS).useWithoutItem(w.level, w.player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        var screen = assertInstanceOf(MeEssentiaJarScreen.class, show(ModMenus.ME_ESSENTIA_JAR.get()));
        // Before any filter is set, the status text uses the filter_status_all key.
        assertEquals("menu.applied_thaumaturgy.me_essentia_jar.filter_status_all", key(screen.getTextContent("filter_status")));
        assertTrue(((BlockEntityMeEssentiaJar) w.level.getBlockEntity(POS)).setFilterFromPhial(PhialItem.makeFilled(TTAspects.holder(TTAspects.AQUA), 5)));
        // containerTick lets the screen pick up the new filter without another render.
        screen.containerTick();
        // The status text's first argument is the display name of the aqua aspect.
        assertEquals(Component.translatable("aspect.thaumaturge.aqua"), ((MutableComponent) screen.getTextContent("filter_status")).getArgs()[0]);
    }
}
