/*
 * Client screen for the jar's menu. It moves the menu's filter slots onto a slot background drawn
 * in drawBG. It also keeps a status text naming the current filter aspect, refreshed on init and
 * on every container tick from menu.filterAspect(). A priority button is added when the screen is
 * constructed.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;

import eu.ralrivex.applied_thaumaturgy.content.essentia.MeEssentiaJarMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class MeEssentiaJarScreen extends AEBaseScreen<MeEssentiaJarMenu> {
    public MeEssentiaJarScreen(MeEssentiaJarMenu menu, Inventory playerInventory, Component title,
                               ScreenStyle style) {
        super(menu, playerInventory, title, style);
        widgets.addOpenPriorityButton();
    }

    @Override
    protected void init() {
        super.init();
        // Each slot in the filter group is placed at 80,37, one pixel inside the slot background
        // drawn at 79,36.
        for (Slot slot : menu.getSlots(MeEssentiaJarMenu.FILTER)) {
            slot.x = 80;
            slot.y = 37;
        }
        updateFilterStatus();
    }

    @Override
    public void containerTick() {
        // Refreshed every tick so the text follows filter changes made while the screen is open.
        super.containerTick();
        updateFilterStatus();
    }

    private void updateFilterStatus() {
        ResourceKey<IAspect> filter = menu.filterAspect();
        // A null filter shows the "all" text. Otherwise the aspect name key is built from the id's
        // path alone, ignoring its namespace; for example, path x gives aspect.thaumaturge.x.
        Component status = filter == null
                ? Component.translatable("menu.applied_thaumaturgy.me_essentia_jar.filter_status_all")
                : Component.translatable("menu.applied_thaumaturgy.me_essentia_jar.filter_status",
                Component.translatable("aspect.thaumaturge." + filter.location().getPath()));
        // filter_status names the text element from the screen style that receives this component.
        setTextContent("filter_status", status);
    }

    @Override
    public void drawBG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY,
                       float partialTicks) {
        super.drawBG(guiGraphics, offsetX, offsetY, mouseX, mouseY, partialTicks);
        // Drawn after the base background so the slot frame appears on top of it.
        Icon.SLOT_BACKGROUND.getBlitter().dest(offsetX + 79, offsetY + 36).blit(guiGraphics);
    }
}
