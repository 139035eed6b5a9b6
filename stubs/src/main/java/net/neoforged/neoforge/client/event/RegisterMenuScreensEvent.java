// Stand-in for NeoForge's RegisterMenuScreensEvent: binds menu types to screen constructors in Minecraft's MenuScreens.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private static final List<MenuType<?>> REGISTERED = new CopyOnWriteArrayList<>();

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> constructor) {
        MenuScreens.register(menuType, constructor);
        REGISTERED.add(menuType);
    }

    /** The menu types that got a screen through this event (the constructors are in MenuScreens). */
    public static List<MenuType<?>> getRegisteredMenuTypes() { return List.copyOf(REGISTERED); }
}
