// Stand-in for AE2's MenuTypeBuilder: makes a MenuType whose menus are built for the host a locator finds.
package appeng.menu.implementations;

import appeng.menu.AEBaseMenu;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.locator.MenuLocators;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

public final class MenuTypeBuilder<C extends AEBaseMenu, I> {
    private static final Map<MenuType<?>, MenuTypeBuilder<?, ?>> BUILDERS = new ConcurrentHashMap<>();

    private final Class<I> hostInterface;
    private final TypedMenuFactory<C, I> factory;
    private @Nullable ResourceLocation id;
    private @Nullable MenuType<C> menuType;

    private MenuTypeBuilder(Class<I> hostInterface, TypedMenuFactory<C, I> factory) {
        this.hostInterface = hostInterface;
        this.factory = factory;
    }

    public static <C extends AEBaseMenu, I> MenuTypeBuilder<C, I> create(MenuFactory<C, I> factory, Class<I> hostInterface) {
        return new MenuTypeBuilder<>(hostInterface, (type, id, inv, host) -> factory.create(id, inv, host));
    }

    public static <C extends AEBaseMenu, I> MenuTypeBuilder<C, I> create(TypedMenuFactory<C, I> factory, Class<I> hostInterface) {
        return new MenuTypeBuilder<>(hostInterface, factory);
    }

    /** The type's menus are made from the locator that MenuOpener writes into the menu data. */
    public MenuType<C> buildUnregistered(ResourceLocation id) {
        this.id = id;
        this.menuType = new MenuType<>(new MenuType.MenuSupplier<C>() {
            @Override
            public C create(int containerId, Inventory inventory) {
                throw new IllegalStateException("Menu " + id + " needs its host locator in the menu data");
            }

            @Override
            public C create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
                // Here the server builds its menus this way too, from the locator that MenuOpener
                // writes into a buffer and reads back. AE2 reads the locator from the data only on
                // the client and builds the server menu directly for the host it located.
                return fromLocator(containerId, inventory, MenuLocators.readFromPacket(data));
            }
        });
        BUILDERS.put(menuType, this);
        return menuType;
    }

    /** The builder that made the type, or null for a type not made here. */
    public static @Nullable MenuTypeBuilder<?, ?> of(MenuType<?> type) {
        return BUILDERS.get(type);
    }

    public boolean canOpen(Player player, MenuHostLocator locator) {
        return locator.locate(player, hostInterface) != null;
    }

    private C fromLocator(int containerId, Inventory inventory, MenuHostLocator locator) {
        I host = locator.locate(inventory.player, hostInterface);
        if (host == null) throw new IllegalStateException("No " + hostInterface.getSimpleName() + " for menu " + id + " at " + locator);
        C menu = factory.create(menuType, containerId, inventory, host);
        menu.setLocator(locator);
        return menu;
    }

    @FunctionalInterface
    public interface MenuFactory<C, I> {
        C create(int containerId, Inventory playerInventory, I host);
    }

    @FunctionalInterface
    public interface TypedMenuFactory<C extends AEBaseMenu, I> {
        C create(MenuType<C> menuType, int containerId, Inventory playerInventory, I host);
    }
}
