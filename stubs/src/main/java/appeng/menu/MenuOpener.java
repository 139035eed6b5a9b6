// Stand-in for AE2's MenuOpener: opens a menu for the host a locator finds, through the menu's registered type.
package appeng.menu;

import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.locator.MenuLocators;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuOpener {
    private MenuOpener() {
    }

    public static boolean open(MenuType<?> type, Player player, MenuHostLocator locator) {
        return open(type, player, locator, false);
    }

    /**
     * Server side only: the locator goes into the menu data, the type makes the menu from it (as the client
     * would), and the menu becomes the player's open menu.
     */
    public static boolean open(MenuType<?> type, Player player, MenuHostLocator locator, boolean fromSubMenu) {
        if (player.level().isClientSide()) return false;
        MenuTypeBuilder<?, ?> builder = MenuTypeBuilder.of(type);
        if (builder == null || !builder.canOpen(player, locator)) return false;
        var data = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        MenuLocators.writeToPacket(data, locator);
        AbstractContainerMenu menu = type.create(player.nextContainerCounter(), player.getInventory(), data);
        if (player.containerMenu != player.inventoryMenu) player.containerMenu.removed(player);
        player.containerMenu = menu;
        return true;
    }

    public static boolean returnTo(MenuType<?> type, Player player, MenuHostLocator locator) {
        return open(type, player, locator, true);
    }
}
