// Stand-in for AE2's AbstractTerminalPart: a terminal part on the network's storage that opens its menu on use.
package appeng.parts.reporting;

import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.networking.IGrid;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.storage.ILinkStatus;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.api.storage.SupplierStorage;
import appeng.api.util.IConfigManager;
import appeng.items.parts.PartModels;
import appeng.menu.ISubMenu;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.common.MEStorageMenu;
import appeng.parts.AEBasePart;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractTerminalPart extends AEBasePart implements ITerminalHost, InternalInventoryHost {
    @PartModels
    public static final ResourceLocation MODEL_BASE = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_base");
    @PartModels
    public static final ResourceLocation MODEL_STATUS_OFF = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_off");
    @PartModels
    public static final ResourceLocation MODEL_STATUS_ON = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_on");
    @PartModels
    public static final ResourceLocation MODEL_STATUS_HAS_CHANNEL = ResourceLocation.fromNamespaceAndPath("ae2", "part/display_status_has_channel");

    private final IConfigManager configManager = IConfigManager.builder(this::saveChanges)
            .registerSetting(Settings.SORT_BY, SortOrder.NAME)
            .registerSetting(Settings.VIEW_MODE, ViewItems.ALL)
            .registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING)
            .build();
    private final MEStorage inventory = new SupplierStorage(() -> {
        IGrid grid = getMainNode().getGrid();
        return grid == null ? null : grid.getStorageService().getInventory();
    });

    protected AbstractTerminalPart(IPartItem<?> partItem) {
        super(partItem);
    }

    /** Off while unpowered, on while powered, has-channel while the node is active. */
    public IPartModel selectModel(IPartModel off, IPartModel on, IPartModel hasChannel) {
        return isActive() ? hasChannel : isPowered() ? on : off;
    }

    public MenuType<?> getMenuType(Player player) {
        return MEStorageMenu.TYPE;
    }

    @Override
    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        if (!isClientSide()) MenuOpener.open(getMenuType(player), player, MenuLocators.forPart(this));
        return true;
    }

    @Override
    public MEStorage getInventory() {
        return inventory;
    }

    @Override
    public ILinkStatus getLinkStatus() {
        return ILinkStatus.ofManagedNode(getMainNode());
    }

    @Override
    public IConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public void returnToMainMenu(Player player, ISubMenu subMenu) {
        MenuOpener.returnTo(getMenuType(player), player, subMenu.getLocator());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return getPartItem() instanceof ItemLike item ? new ItemStack(item) : ItemStack.EMPTY;
    }

    /**
     * No item inventory here reports to these callbacks. AE2's terminal part keeps view cell slots
     * that do report to them, and it drops those cells when broken.
     */
    @Override
    public void saveChangedInventory(AppEngInternalInventory inv) {
        saveChanges();
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inv, int slot) {
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        configManager.readFromNBT(data, registries);
    }

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        configManager.writeToNBT(data, registries);
    }
}
