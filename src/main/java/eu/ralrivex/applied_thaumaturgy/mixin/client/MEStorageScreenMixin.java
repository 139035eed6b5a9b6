/*
 * Hooks the ME storage screen on the client in two places. A shift-left-click on a phial in the
 * player's own inventory is caught before the screen's own click handling and sent to the server
 * as a phial transfer request naming the menu and slot, instead of the normal quick move. While
 * hovering a repository slot with a carried item that exposes essentia item storage, the normal
 * tooltip is replaced by two store-action lines. Each injection cancels the original method only
 * after all of its checks pass, and otherwise the screen behaves as before.
 */
package eu.ralrivex.applied_thaumaturgy.mixin.client;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.me.common.RepoSlot;
import appeng.core.localization.ButtonToolTips;
import appeng.core.localization.Tooltips;
import appeng.menu.me.common.MEStorageMenu;

import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.network.ServerboundTransferPhialsPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "appeng.client.gui.me.common.MEStorageScreen")
public abstract class MEStorageScreenMixin {
    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
    private void appliedThaumaturgy$inventoryPhialQuickMove(Slot slot, int slotId, int mouseButton, ClickType clickType, CallbackInfo callback) {
        // Only a left-button quick move with shift held qualifies; a click outside any slot or of
        // any other kind falls through unchanged.
        if (slot == null || clickType != ClickType.QUICK_MOVE || mouseButton != 0
            || !Screen.hasShiftDown()) {
            return;
        }

        // At runtime the mixin instance is the target screen, so the double cast through Object
        // reaches its menu and slot accessors.
        var self = (AbstractContainerScreen<?>) (Object) this;
        var menu = self.getMenu();
        // Requires an empty cursor and a slot on the player's side, so only phials in the player's
        // inventory are redirected.
        if (!(menu instanceof MEStorageMenu storageMenu) || !storageMenu.getCarried().isEmpty()
            || !storageMenu.isPlayerSideSlot(slot)) {
            return;
        }

        ItemStack phialStack = slot.getItem();
        if (!phialStack.is(TTItems.PHIAL.get())) {
            return;
        }

        // Holding control stores the phials as items even when they carry no essentia
        boolean allowItemEntries = Screen.hasControlDown();
        // Without control, a one-item copy is inspected, and the click is left to the normal quick
        // move when it has no essentia storage or its contents list no entries.
        if (!allowItemEntries) {
            var inspectedPhial = phialStack.copyWithCount(1);
            var storage = inspectedPhial.getCapability(EssentiaCapabilities.ITEM_STORAGE);
            if (storage == null || storage.contents().entries().isEmpty()) {
                return;
            }
        }

        // The server performs the transfer, and cancelling keeps the screen from also quick-moving
        // the stack.
        PacketDistributor.sendToServer(
            new ServerboundTransferPhialsPayload(storageMenu.containerId, slotId, allowItemEntries));
        callback.cancel();
    }

    @Inject(method = "renderTooltip", at = @At("HEAD"), cancellable = true)
    private void appliedThaumaturgy$phialTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY,
            CallbackInfo callback) {
        var self = (AbstractContainerScreen<?>) (Object) this;
        Slot rawSlot = self.getSlotUnderMouse();
        // Only repository slots with a non-empty cursor get the replacement, and a carried item
        // with empty essentia storage still qualifies.
        if (!(rawSlot instanceof RepoSlot)) {
            return;
        }

        var menu = self.getMenu();
        ItemStack cursorStack = menu.getCarried();
        if (cursorStack.isEmpty()) {
            return;
        }

        var phialStack = cursorStack.copyWithCount(1);
        var storage = phialStack.getCapability(EssentiaCapabilities.ITEM_STORAGE);
        if (storage == null) {
            return;
        }

        MutableComponent componentPhial = ButtonToolTips.StoreAction.text(
            Tooltips.getMouseButtonText(0),
            Component.literal("Empty phial into ME").withStyle(Tooltips.NORMAL_TOOLTIP_TEXT))
            .withStyle(Tooltips.MUTED_COLOR);

        MutableComponent componentPhialItem = ButtonToolTips.StoreAction.text(
            Component.literal("Shift + ").append(Tooltips.getMouseButtonText(0)),
            Component.literal("Store phial").withStyle(Tooltips.NORMAL_TOOLTIP_TEXT))
            .withStyle(Tooltips.MUTED_COLOR);

        var lines = List.of(componentPhial, componentPhialItem);
        // The two lines are drawn through the base screen's tooltip helper, then the default
        // tooltip is cancelled.
        AEBaseScreen<?> aeBaseScreen = (AEBaseScreen<?>) (Object) this;
        aeBaseScreen.drawTooltip(guiGraphics, mouseX, mouseY, lines);
        callback.cancel();
    }
}
