// Stand-in for Minecraft's Player: an entity with a game profile, an inventory and an open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }
    /** Throws the stack into the level as an item entity at the player. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        // The item just appears above the player, with no throw velocity and no pickup delay, both
        // of which Minecraft sets.
        ItemEntity e = new ItemEntity(level, getX(), getY() + 1.3, getZ(), stack);
        level.addFreshEntity(e);
        return e;
    }
    public int nextContainerCounter() { return containerCounter = containerCounter % 100 + 1; }
}
