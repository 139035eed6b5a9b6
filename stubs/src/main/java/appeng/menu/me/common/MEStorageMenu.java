// Stand-in for AE2's MEStorageMenu: a terminal menu on a host's network storage; it lists what the network holds and moves stacks on clicks.
package appeng.menu.me.common;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.ILinkStatus;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.helpers.InventoryAction;
import appeng.menu.AEBaseMenu;
import appeng.menu.implementations.MenuTypeBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class MEStorageMenu extends AEBaseMenu {
    public static final MenuType<MEStorageMenu> TYPE = MenuTypeBuilder.<MEStorageMenu, ITerminalHost>create(MEStorageMenu::new, ITerminalHost.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "item_terminal"));
    public static final MenuType<MEStorageMenu> PORTABLE_ITEM_CELL_TYPE = MenuTypeBuilder
            .<MEStorageMenu, ITerminalHost>create(MEStorageMenu::new, ITerminalHost.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "portable_item_cell"));

    private final ITerminalHost host;
    protected MEStorage storage;
    protected IEnergySource energySource;
    private KeyCounter repo = new KeyCounter();

    public MEStorageMenu(MenuType<?> menuType, int id, Inventory ip, ITerminalHost host) {
        this(menuType, id, ip, host, true);
    }

    public MEStorageMenu(MenuType<?> menuType, int id, Inventory ip, ITerminalHost host, boolean bindInventory) {
        super(menuType, id, ip, host);
        this.host = host;
        this.storage = host.getInventory();
        // Energy comes from the grid the host's node is on at the time of each transfer.
        this.energySource = (amount, mode, multiplier) -> {
            // Energy always comes from the node's grid in this stub, and is 0 without one; AE2
            // uses the host itself when the host is an energy source.
            IGridNode node = host instanceof IActionHost actionHost ? actionHost.getActionableNode() : null;
            IGrid grid = node == null ? null : node.getGrid();
            return grid == null ? 0 : grid.getEnergyService().extractAEPower(amount, mode, multiplier);
        };
        if (bindInventory) createPlayerInventorySlots(ip);
    }

    public MEStorage getStorage() {
        return storage;
    }

    public IEnergySource getEnergySource() {
        return energySource;
    }

    public ILinkStatus getLinkStatus() {
        return host.getLinkStatus();
    }

    /** What the network held at the last broadcastChanges (empty while not linked). */
    public KeyCounter getRepo() {
        return repo;
    }

    @Override
    public void broadcastChanges() {
        // This stub takes a full snapshot on the server only, so the client's repo stays empty;
        // AE2 sends the client incremental updates of changed entries.
        if (!isClientSide()) repo = getLinkStatus().connected() ? storage.getAvailableStacks() : new KeyCounter();
        super.broadcastChanges();
    }

    /** Shift-clicked stacks go into the network (paid with its energy); returns the amount moved. */
    @Override
    protected int transferStackToMenu(ItemStack input) {
        AEItemKey key = AEItemKey.of(input);
        if (key == null || !getLinkStatus().connected()) return 0;
        return (int) StorageHelper.poweredInsert(energySource, storage, key, input.getCount(), getActionSource());
    }

    /** The client's click on a network entry, handled by the server side of the shared player. */
    public void handleInteraction(@Nullable AEKey clickedKey, InventoryAction action) {
        if (getPlayer() instanceof ServerPlayer player) handleNetworkInteraction(player, clickedKey, action);
    }

    /** Item entries: take a stack (or half) to the hand or inventory, or put the carried stack (or one) in. */
    protected void handleNetworkInteraction(ServerPlayer player, @Nullable AEKey clickedKey, InventoryAction action) {
        if (!getLinkStatus().connected()) return;
        ItemStack carried = getCarried();
        if (!carried.isEmpty() && (action == InventoryAction.PICKUP_OR_SET_DOWN || action == InventoryAction.SPLIT_OR_PLACE_SINGLE)) {
            AEItemKey what = AEItemKey.of(carried);
            int amount = action == InventoryAction.PICKUP_OR_SET_DOWN ? carried.getCount() : 1;
            long inserted = StorageHelper.poweredInsert(energySource, storage, what, amount, getActionSource());
            setCarried(carried.copyWithCount(carried.getCount() - (int) inserted));
            return;
        }
        if (!(clickedKey instanceof AEItemKey itemKey)) return;
        int max = itemKey.getReadOnlyStack().getMaxStackSize();
        // Only these three item actions do anything in this stub; AE2 handles more, such as scroll
        // rolls and creative duplicates, and fills or empties carried containers for fluid
        // entries.
        switch (action) {
            case PICKUP_OR_SET_DOWN, SPLIT_OR_PLACE_SINGLE -> {
                long available = storage.extract(itemKey, max, Actionable.SIMULATE, getActionSource());
                long want = action == InventoryAction.PICKUP_OR_SET_DOWN ? available : (available + 1) / 2;
                long taken = want <= 0 ? 0 : StorageHelper.poweredExtraction(energySource, storage, itemKey, want, getActionSource());
                if (taken > 0) setCarried(itemKey.toStack((int) taken));
            }
            case SHIFT_CLICK -> {
                long room = 0;
                for (ItemStack here : getPlayerInventory().items) {
                    if (here.isEmpty()) room += max;
                    else if (ItemStack.isSameItemSameComponents(here, itemKey.getReadOnlyStack())) room += Math.max(0, max - here.getCount());
                }
                long taken = room <= 0 ? 0 : StorageHelper.poweredExtraction(energySource, storage, itemKey, Math.min(room, max), getActionSource());
                if (taken > 0) getPlayerInventory().add(itemKey.toStack((int) taken));
            }
            default -> {
            }
        }
    }
}
