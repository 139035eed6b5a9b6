// Stand-in for Minecraft's MenuScreens: the screen constructor registered per menu type; opens a menu's screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    /** What the client does when the server opens a menu: builds its screen and shows it. */
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor(type);
        if (constructor == null) throw new IllegalStateException("No screen registered for " + type);
        constructor.fromPacket(title, type, minecraft, containerId);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        /**
         * The stand-in client shares the player with the integrated server: when the player's open menu has this
         * container id, the screen shows that menu; otherwise the menu type makes a new one.
         */
        @SuppressWarnings("unchecked")
        default void fromPacket(Component title, MenuType<T> type, Minecraft minecraft, int containerId) {
            var player = minecraft.player;
            Inventory inventory = player.getInventory();
            AbstractContainerMenu open = player.containerMenu;
            T menu = open != null && open.containerId == containerId
                    ? (T) open
                    : type.create(containerId, inventory);
            U screen = create(menu, inventory, title);
            player.containerMenu = screen.getMenu();
            minecraft.setScreen(screen);
        }

        U create(T menu, Inventory inventory, Component title);
    }
}
