/*
 * Checks moving essentia between AER phials and an ME network in three ways. The first is through
 * ContainerItemStrategy for the essentia key type, on player inventory slots. The second is
 * through clicks handled by an arcane terminal menu. The third is through
 * ServerboundTransferPhialsPayload, sent directly or by shift-clicking on the terminal screen. The
 * helpers open a powered terminal part, map player inventory indexes to menu slots, and send the
 * payload or simulate a click with modifier keys. Across the tests a phial holds 10 essentia.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.client.gui.AEBaseScreen;
import appeng.helpers.InventoryAction;
import appeng.menu.me.common.MEStorageMenu;

import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.content.item.PhialItem;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import com.mojang.blaze3d.platform.InputConstants;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.network.ServerboundTransferPhialsPayload;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class EssentiaPhialsTest {
    private static final EssentiaKey AER = new EssentiaKey(TTAspects.AER);

    /**
     * copyWithCount sets the stack size; essentia 0 gives phials the strategy can fill, as the
     * first test uses.
     */
    private static ItemStack phials(int essentia, int count) {
        return PhialItem.makeFilled(TTAspects.holder(TTAspects.AER), essentia).copyWithCount(count);
    }

    @Test
    void containerStrategyShowsAPhialAndFillsAndEmptiesOne() {
        var w = new TestWorld();
        var strategy = ContainerItemStrategy.get(EssentiaKeyType.INSTANCE);
        var inv = w.player.getInventory();
        inv.setItem(0, phials(0, 2));
        // Inserting 25 into a stack of two phials fills just one, taking 10; that phial goes to
        // slot 1 and one empty phial stays in slot 0.
        assertEquals(10, strategy.insert(strategy.findPlayerSlotContext(w.player, 0), AER, 25, Actionable.MODULATE));
        assertEquals(1, inv.getItem(0).getCount());
        assertEquals(new GenericStack(AER, 10), strategy.getContainedStack(inv.getItem(1)));
        // Draining the filled phial gives back its 10, though 25 were asked, and leaves a plain
        // phial with no contents.
        assertEquals(10, strategy.extract(strategy.findPlayerSlotContext(w.player, 1), AER, 25, Actionable.MODULATE));
        assertTrue(inv.getItem(1).is(TTItems.PHIAL.get()));
        assertNull(strategy.getContainedStack(inv.getItem(1)));
    }

    /** Places an arcane terminal part on a grid holding the given power and opens it. */
    private static MEStorageMenu openTerminal(TestWorld w, double power) {
        var pos = new BlockPos(0, 0, 0);
        var part = CableBusBlockEntity.placePart(w.level, pos, Direction.UP, ModItems.ARCANE_TERMINAL.get(), w.player);
        part.getMainNode().getGrid().getEnergyService().injectPower(power, Actionable.MODULATE);
        part.onUseWithoutItem(w.player, Vec3.atCenterOf(pos));
        // Using the part without an item opens its menu for the player; the cast fails if some
        // other menu opened.
        return (MEStorageMenu) w.player.containerMenu;
    }

    private static Slot inventorySlot(TestWorld w, MEStorageMenu menu, int inventorySlot) {
        // Maps a player inventory index to the menu's own slot, which both the payload and the
        // click need; orElseThrow fails the test if the menu shows no such slot.
        return menu.slots.stream().filter(s -> s.container == w.player.getInventory()
                && s.getContainerSlot() == inventorySlot).findFirst().orElseThrow();
    }

    /** Sends the payload; MEStorageMenuMixin makes the menu take it. */
    private static void transfer(TestWorld w, MEStorageMenu menu, int inventorySlot, boolean storeAsItems) {
        // The payload carries the menu slot index, not the inventory index.
        PacketDistributor.sendToServer(new ServerboundTransferPhialsPayload(menu.containerId, inventorySlot(w, menu, inventorySlot).index, storeAsItems));
    }

    /** Shift-clicks (control held too, if asked) the inventory slot on the terminal's screen; MEStorageScreenMixin sends the payload. */
    private static void shiftClick(TestWorld w, AEBaseScreen<?> screen, int inventorySlot, boolean control) {
        var slot = inventorySlot(w, (MEStorageMenu) screen.getMenu(), inventorySlot);
        // Keys are set before the click and released in finally, so a failing click cannot leave
        // shift or control held for later code.
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        InputConstants.setKeyDown(InputConstants.KEY_LCONTROL, control);
        try {
            // The offset of 8 aims at the middle of the 16-pixel slot; button 0 is the left
            // button.
            screen.mouseClicked(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
        } finally {
            InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
            InputConstants.setKeyDown(InputConstants.KEY_LCONTROL, false);
        }
    }

    @Test
    void shiftClickingPhialsOnTheTerminalScreenStoresTheirEssentiaOrWithControlThePhials() {
        var w = new TestWorld();
        var menu = openTerminal(w, 1e6);
        var mc = Minecraft.getInstance();
        MenuScreens.create(ModMenus.ARCANE_TERMINAL.get(), mc, menu.containerId, Component.empty());
        var screen = (AEBaseScreen<?>) mc.screen;
        screen.render(new GuiGraphics(), 0, 0, 0);
        var inv = w.player.getInventory();
        inv.setItem(0, phials(10, 3));
        inv.setItem(1, phials(10, 2));
        // Without control, the three phials of 10 in slot 0 give 30 essentia and stay there empty.
        // With control, the two filled phials in slot 1 go to the network as items, keeping their
        // essentia, and the slot ends empty.
        shiftClick(w, screen, 0, false);
        shiftClick(w, screen, 1, true);
        var network = menu.getStorage().getAvailableStacks();
        assertEquals(30, network.get(AER));
        assertEquals(2, network.get(AEItemKey.of(phials(10, 1))));
        assertEquals(3, inv.getItem(0).getCount());
        assertNull(strategyContents(inv.getItem(0)));
        assertTrue(inv.getItem(1).isEmpty());
    }

    @Test
    void essentiaClicksInAnMETerminalFillAPhialAndEmptyTheCarriedOne() {
        var w = new TestWorld();
        var menu = openTerminal(w, 1e6);
        var storage = menu.getStorage();
        storage.insert(AER, 30, Actionable.MODULATE, menu.getActionSource());
        storage.insert(AEItemKey.of(TTItems.PHIAL.get()), 5, Actionable.MODULATE, menu.getActionSource());
        // The network holds 30 AER and 5 empty phials; filling takes one phial and 10 AER, leaving
        // 20 AER and one filled phial carried.
        menu.handleInteraction(AER, InventoryAction.FILL_ITEM);
        assertEquals(1, menu.getCarried().getCount());
        assertEquals(new GenericStack(AER, 10), strategyContents(menu.getCarried()));
        assertEquals(20, storage.getAvailableStacks().get(AER));
        // Setting the carried phial down with no key empties it back into the network, restoring
        // 30, and the plain phial ends in inventory slot 0.
        menu.handleInteraction(null, InventoryAction.PICKUP_OR_SET_DOWN);
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(30, storage.getAvailableStacks().get(AER));
        assertTrue(w.player.getInventory().getItem(0).is(TTItems.PHIAL.get()));
        assertNull(strategyContents(w.player.getInventory().getItem(0)));
    }

    private static GenericStack strategyContents(ItemStack stack) {
        return ContainerItemStrategy.get(EssentiaKeyType.INSTANCE).getContainedStack(stack);
    }

    @Test
    void aNetworkTakingPartOfThePhialsLeavesEmptiedPhialsAndOnePartlyDrained() {
        var w = new TestWorld();
        // Power for 25 essentia: two phials are emptied and a third gives 5 of its 10.
        var menu = openTerminal(w, 2.5);
        var inv = w.player.getInventory();
        inv.setItem(0, phials(10, 3));
        transfer(w, menu, 0, false);
        // Of the three phials in slot 0, the two fully emptied ones stay there and the one drained
        // to 5 moves to slot 1.
        assertEquals(25, menu.getStorage().getAvailableStacks().get(AER));
        assertEquals(2, inv.getItem(0).getCount());
        assertNull(strategyContents(inv.getItem(0)));
        assertEquals(new GenericStack(AER, 5), strategyContents(inv.getItem(1)));
    }
}
