// Stand-in for AE2's PriorityMenu: the sub-menu that edits a host's priority and leads back to the host's main menu.
package appeng.menu.implementations;

import appeng.helpers.IPriorityHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.ISubMenu;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class PriorityMenu extends AEBaseMenu implements ISubMenu {
    public static final MenuType<PriorityMenu> TYPE = MenuTypeBuilder.create(PriorityMenu::new, IPriorityHost.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "priority"));

    private final IPriorityHost host;

    public PriorityMenu(int id, Inventory playerInventory, IPriorityHost host) {
        super(TYPE, id, playerInventory, host);
        this.host = host;
    }

    public void setPriority(int priority) {
        if (!isClientSide()) host.setPriority(priority);
    }

    /** Back to the host's own menu. */
    public void returnToMainMenu() {
        host.returnToMainMenu(getPlayer(), this);
    }
}
