// Stand-in for AE2's MEStorageScreen: a terminal screen listing the network's contents in repo slots; clicks on them go to the menu.
package appeng.client.gui.me.common;

import appeng.api.stacks.AEKey;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.helpers.InventoryAction;
import appeng.menu.me.common.MEStorageMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

public class MEStorageScreen<C extends MEStorageMenu> extends AEBaseScreen<C> {
    private static final int COLUMNS = 9;
    private final List<RepoSlot> repoSlots = new ArrayList<>();

    public MEStorageScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        ScreenStyle.TerminalStyle terminalStyle = style.getTerminalStyle();
        if (terminalStyle == null) throw new IllegalStateException("Cannot construct screen " + getClass() + " without a terminalStyle");
        for (int i = 0; i < COLUMNS * terminalStyle.rows(); i++) repoSlots.add(new RepoSlot(9 + i % COLUMNS * 18, 18 + i / COLUMNS * 18));
    }

    @Override
    public void init() {
        super.init();
    }

    /** Shows the network's entries (sorted by id) in the repo slots. */
    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        List<AEKey> entries = new ArrayList<>(menu.getRepo().keySet());
        // Sorts by id and string form only, ignoring the terminal's sort and search settings that
        // AE2 applies; with no scrolling, only the first screenful shows.
        entries.sort(Comparator.comparing((AEKey key) -> key.getId().toString()).thenComparing(Object::toString));
        for (int i = 0; i < repoSlots.size(); i++) {
            AEKey key = i < entries.size() ? entries.get(i) : null;
            repoSlots.get(i).setEntry(key, key == null ? 0 : menu.getRepo().get(key));
        }
    }

    /** The repo slots are hovered and clicked like the menu's slots, though the menu does not hold them. */
    @Override
    protected @Nullable Slot findSlot(double mouseX, double mouseY) {
        for (RepoSlot slot : repoSlots) {
            if (isHovering(slot, mouseX, mouseY)) return slot;
        }
        return super.findSlot(mouseX, mouseY);
    }

    @Override
    protected void slotClicked(@Nullable Slot slot, int slotId, int mouseButton, ClickType clickType) {
        if (slot instanceof RepoSlot repoSlot) {
            // Middle clicks become a plain pickup here, whereas AE2 uses them for crafting
            // requests.
            InventoryAction action = clickType == ClickType.QUICK_MOVE ? InventoryAction.SHIFT_CLICK
                    : mouseButton == 1 ? InventoryAction.SPLIT_OR_PLACE_SINGLE : InventoryAction.PICKUP_OR_SET_DOWN;
            menu.handleInteraction(repoSlot.getKey(), action);
            return;
        }
        super.slotClicked(slot, slotId, mouseButton, clickType);
    }

    @Override
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
