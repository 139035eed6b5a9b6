// Stand-in for Minecraft's MenuType: makes a menu from a container id and the player's inventory (and the menu data sent along).
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) { return constructor.create(containerId, inventory, data); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);

        default T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) { return create(containerId, inventory); }
    }
}
