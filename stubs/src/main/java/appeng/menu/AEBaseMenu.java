// Stand-in for AE2's AEBaseMenu: a menu for a host, with slots grouped by semantic, the player's action source and shift-click moves.
package appeng.menu;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.parts.IPart;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.slot.FakeSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private final Inventory playerInventory;
    private final Object host;
    private final IActionSource actionSource;
    private final Map<SlotSemantic, List<Slot>> slotsBySemantic = new LinkedHashMap<>();
    private final Map<Slot, SlotSemantic> semanticBySlot = new HashMap<>();
    private @Nullable MenuHostLocator locator;

    public AEBaseMenu(MenuType<?> menuType, int id, Inventory playerInventory, Object host) {
        super(menuType, id);
        this.playerInventory = playerInventory;
        this.host = host;
        this.actionSource = IActionSource.ofPlayer(playerInventory.player, host instanceof IActionHost ah ? ah : null);
    }

    public Inventory getPlayerInventory() {
        return playerInventory;
    }

    public Player getPlayer() {
        return playerInventory.player;
    }

    public boolean isClientSide() {
        return getPlayer().level().isClientSide();
    }

    public IActionSource getActionSource() {
        return actionSource;
    }

    public @Nullable MenuHostLocator getLocator() {
        return locator;
    }

    public void setLocator(MenuHostLocator locator) {
        this.locator = locator;
    }

    public Slot addSlot(Slot slot, SlotSemantic semantic) {
        addSlot(slot);
        slotsBySemantic.computeIfAbsent(semantic, s -> new ArrayList<>()).add(slot);
        semanticBySlot.put(slot, semantic);
        return slot;
    }

    public List<Slot> getSlots(SlotSemantic semantic) {
        return List.copyOf(slotsBySemantic.getOrDefault(semantic, List.of()));
    }

    public Map<SlotSemantic, List<Slot>> getSlotsBySemantic() {
        return slotsBySemantic;
    }

    public boolean isPlayerSideSlot(Slot slot) {
        SlotSemantic semantic = semanticBySlot.get(slot);
        return semantic != null ? semantic.playerSide() : slot.container == playerInventory;
    }

    /** Hotbar (inventory slots 0-8) and the main inventory (9-35); the screen style places them. */
    protected void createPlayerInventorySlots(Inventory inventory) {
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 0, 0), SlotSemantics.PLAYER_HOTBAR);
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 0, 0), SlotSemantics.PLAYER_INVENTORY);
    }

    /** Valid while the host block entity or part is still in its level. */
    @Override
    public boolean stillValid(Player player) {
        if (host instanceof BlockEntity be) {
            return !be.isRemoved() && be.getLevel() != null && be.getLevel().getBlockEntity(be.getBlockPos()) == be;
        }
        return !(host instanceof IPart part) || part.getHost() != null;
    }

    /** Moves what it can of the stack into the menu's own (non-player, non-fake) slots; returns the amount moved. */
    protected int transferStackToMenu(ItemStack input) {
        ItemStack left = input.copy();
        for (int pass = 0; pass < 2 && !left.isEmpty(); pass++) {
            for (Slot slot : slots) {
                if (isPlayerSideSlot(slot) || slot instanceof FakeSlot || !slot.isActive()) continue;
                if (slot.getItem().isEmpty() == (pass == 0)) continue;
                left = slot.safeInsert(left);
                if (left.isEmpty()) break;
            }
        }
        return input.getCount() - left.getCount();
    }

    /** A click on a ghost slot sets its filter to (a copy of) the carried stack, or clears it. */
    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId >= 0 && slotId < slots.size() && slots.get(slotId) instanceof FakeSlot fake) {
            if (type == ClickType.PICKUP) fake.setFilterTo(getCarried());
            return;
        }
        super.clicked(slotId, button, type, player);
    }

    /** Shift-click: player slots move into the menu, menu slots into the player's inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty() || slot instanceof FakeSlot || !slot.mayPickup(player)) return ItemStack.EMPTY;
        int moved;
        if (isPlayerSideSlot(slot)) {
            moved = transferStackToMenu(stack.copy());
        } else {
            ItemStack copy = stack.copy();
            playerInventory.add(copy);
            moved = stack.getCount() - copy.getCount();
        }
        if (moved > 0) slot.remove(moved);
        return ItemStack.EMPTY;
    }
}
