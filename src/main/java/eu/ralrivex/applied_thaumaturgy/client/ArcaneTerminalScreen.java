/*
 * Extends the AE2 storage terminal screen for the arcane terminal with a crafting-specific set of
 * widgets. These are a cog that opens a settings sub screen, a craft button, a half-size clear
 * button and an invisible JEI recipe shortcut. The craft and clear buttons send button ids to the
 * server menu through handleInventoryButtonClick. Before each render the screen reads synced menu
 * state (vis cost, craftability, clearability, failure ordinal and shortfall flags) to enable the
 * buttons and to choose the craft button's label.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import appeng.client.gui.Icon;
import appeng.client.gui.me.common.MEStorageScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.IconButton;

import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;

import eu.ralrivex.applied_thaumaturgy.compat.jei.AppliedThaumaturgyJeiPlugin;
import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.fml.ModList;

@SuppressWarnings("removal")
public final class ArcaneTerminalScreen extends MEStorageScreen<ArcaneTerminalMenu> {
    private IconButton craftButton;

    private IconButton clearButton;
    private Button recipeShortcut;

    public ArcaneTerminalScreen(final ArcaneTerminalMenu menu,
            final Inventory playerInventory,
            final Component title,
            final ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // Added once in the constructor to the left toolbar; the settings screen receives this
        // screen as its parent so it can return to it.
        var crystalSettings = new IconButton(button -> switchToScreen(new ArcaneTerminalSettingsScreen(this))) {
            @Override
            protected Icon getIcon() {
                return Icon.COG;
            }
        };
        crystalSettings.setMessage(Component.translatable("menu.applied_thaumaturgy.arcane_terminal.crystal_settings"));
        addToLeftToolbar(crystalSettings);
    }

    @Override
    public void init() {
        super.init();
        // init can run more than once, and each run builds a fresh craft button that sends
        // CRAFT_BUTTON to the server menu.
        craftButton = new IconButton(ignored -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                ArcaneTerminalMenu.CRAFT_BUTTON)) {
            @Override
            protected Icon getIcon() {
                return Icon.CRAFT_HAMMER;
            }

            @Override
            public void renderWidget(final GuiGraphics guiGraphics,
                    final int mouseX,
                    final int mouseY,
                    final float partialTick) {
                // An inactive but visible button draws its own background and a hammer greyed to
                // 0.55 in place of the default look. Returning before super skips the default
                // rendering, and an inactive hidden button draws nothing.
                if (!active) {
                    if (visible) {
                        Icon.TOOLBAR_BUTTON_BACKGROUND
                                .getBlitter()
                                .dest(getX() - 1, getY(), 18, 20)
                                .zOffset(2)
                                .blit(guiGraphics);
                        Icon.CRAFT_HAMMER
                                .getBlitter()
                                .color(0.55f, 0.55f, 0.55f)
                                .dest(getX(), getY() + 1)
                                .zOffset(3)
                                .blit(guiGraphics);
                    }
                    return;
                }
                super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
            }
        };
        craftButton.setMessage(Component.translatable("menu.applied_thaumaturgy.arcane_terminal.craft"));
        craftButton.setRectangle(16, 16, leftPos + 90, topPos + imageHeight - 123);
        addRenderableWidget(craftButton);
        // The clear button is built through the 16x16 helper, then switched to half size and
        // shrunk to an 8x8 rectangle at the same corner.
        clearButton = iconButton(Icon.S_CLEAR,
                Component.translatable("menu.applied_thaumaturgy.arcane_terminal.clear"),
                ArcaneTerminalMenu.CLEAR_BUTTON,
                leftPos + 71,
                topPos + imageHeight - 165);
        clearButton.setHalfSize(true);
        clearButton.setDisableBackground(true);
        clearButton.setRectangle(8, 8, leftPos + 71, topPos + imageHeight - 165);
        addRenderableWidget(clearButton);
        // The label is empty and alpha is 0, so the button is an invisible clickable area. The JEI
        // plugin is reached only when JEI is loaded, and without JEI the button is also inactive.
        recipeShortcut = Button.builder(Component.empty(), button -> {
            if (ModList.get().isLoaded("jei")) {
                AppliedThaumaturgyJeiPlugin.showArcaneWorkbenchRecipes();
            }
        }).bounds(leftPos + 71, topPos + imageHeight + 106 - 251, 14, 16).build();
        recipeShortcut.setAlpha(0.0f);
        recipeShortcut.active = ModList.get().isLoaded("jei");
        recipeShortcut.setTooltip(Tooltip.create(Component.translatable(
                "menu.applied_thaumaturgy.arcane_terminal.open_recipes")));
        addRenderableWidget(recipeShortcut);
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        setTextContent("arcane_vis", Component.translatable(
                "menu.applied_thaumaturgy.arcane_terminal.vis",
                menu.auraVisCost()));
        var craftable = menu.isCraftable();
        craftButton.active = craftable;
        clearButton.active = menu.canClear();
        // The ordinal indexes ArcaneCraftingTransaction.Failure. When crafting is possible, or the
        // ordinal is 0, negative or at least values.length, the plain craft label is shown.
        var failure = menu.failureOrdinal();
        var values = ArcaneCraftingTransaction.Failure.values();
        if (craftable || failure <= 0 || failure >= values.length) {
            craftButton.setMessage(Component.translatable("menu.applied_thaumaturgy.arcane_terminal.craft"));
        } else {
            String key;
            // A payment failure is narrowed using the two shortfall flags. Both set gives
            // insufficient_vis_and_crystals, one set gives that flag's key, and neither gives
            // payment_unavailable.
            if (values[failure] == ArcaneCraftingTransaction.Failure.PAYMENT_UNAVAILABLE) {
                key = menu.insufficientVis() && menu.insufficientCrystals()
                        ? "insufficient_vis_and_crystals"
                        : menu.insufficientVis()
                        ? "insufficient_vis"
                        : menu.insufficientCrystals()
                        ? "insufficient_crystals"
                        : "payment_unavailable";
            } else {
                // Any other failure uses its lowercased constant name as the key suffix, so a
                // constant A_B maps to ...failure.a_b.
                key = values[failure].name().toLowerCase();
            }
            craftButton.setMessage(Component.translatable(
                    "menu.applied_thaumaturgy.arcane_terminal.failure." + key));
        }
    }

    /**
     * Builds a 16x16 button whose click sends the given action id to the server menu.
     */
    private IconButton iconButton(final Icon icon, final Component tooltip, final int action, final int x, final int y) {
        var button = new IconButton(ignored -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action)) {
            @Override
            protected Icon getIcon() {
                return icon;
            }
        };
        button.setMessage(tooltip);
        button.setRectangle(16, 16, x, y);
        return button;
    }
}
