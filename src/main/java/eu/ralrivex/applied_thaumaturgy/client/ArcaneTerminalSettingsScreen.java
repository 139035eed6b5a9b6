/*
 * Sub screen of the arcane terminal, laid out from a JSON style file, with a back tab and an
 * auto-refill crystals checkbox. The checkbox only displays the menu's synced setting; a click
 * sends a toggle request instead of keeping its own state.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import appeng.client.gui.AESubScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.widgets.AECheckbox;
import appeng.client.gui.widgets.TabButton;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

final class ArcaneTerminalSettingsScreen extends AESubScreen<ArcaneTerminalMenu, ArcaneTerminalScreen> {
    private final AECheckbox autoRefill;

    ArcaneTerminalSettingsScreen(final ArcaneTerminalScreen parent) {
        super(parent, "/screens/terminals/applied_thaumaturgy_arcane_terminal_settings.json");
        widgets.add("back", new TabButton(
                Icon.BACK,
                Component.translatable("gui.ae2.Back"),
                button -> returnToParent()));
        autoRefill = widgets.addCheckbox("auto_refill_crystals",
                Component.translatable("menu.applied_thaumaturgy.arcane_terminal.auto_refill_crystals"),
                this::toggleAutoRefill);
        // Seeds the checkbox from the menu so it is correct before the first render.
        autoRefill.setSelected(menu.autoRefillCrystals());
    }

    private void toggleAutoRefill() {
        // Asks the server-side menu to flip the auto-refill setting. The checkbox is then synced
        // from the menu, not from the click.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId,
                ArcaneTerminalMenu.AUTO_REFILL_CRYSTALS_BUTTON);
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // Overwrites the locally toggled state with the menu's value every frame, so the box shows
        // what the server holds.
        autoRefill.setSelected(menu.autoRefillCrystals());
    }
}
