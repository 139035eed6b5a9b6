// Stand-in for AE2's InitScreens: registers a menu type's screen, built with the screen style loaded from its path.
package appeng.init.client;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class InitScreens {
    private InitScreens() {
    }

    /** The style file is read when a screen is made; a missing file or an id it lacks fails then. */
    public static <M extends AEBaseMenu, U extends AEBaseScreen<M>> void register(RegisterMenuScreensEvent event,
            MenuType<M> type, StyledScreenFactory<M, U> factory, String stylePath) {
        event.<M, U>register(type, (menu, inventory, title) -> factory.create(menu, inventory, title, ScreenStyle.load(stylePath)));
    }

    @FunctionalInterface
    public interface StyledScreenFactory<M, U> {
        U create(M menu, Inventory playerInventory, Component title, ScreenStyle style);
    }
}
