/*
 * Declares what an Arcane Terminal host must provide beyond an ME terminal host. It must give its
 * world position and arcane inventory, a preview and an inspection of the current craft for a
 * player, and the craft itself. It must also clear the grid back to the network, refill crystals
 * or fill a recipe's payments, and hold an auto-refill toggle.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.api.inventories.InternalInventory;
import appeng.api.storage.ITerminalHost;

import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Host of an Arcane Terminal: its position, inventory and crafting actions.
 */
public interface ArcaneTerminalHost extends ITerminalHost
{
    BlockPos hostPosition();
    InternalInventory arcaneInventory();
    ArcaneCraftingTransaction.Result preview(ServerPlayer player);
    ArcaneCraftingTransaction.Inspection inspect(ServerPlayer player);
    boolean craft(ServerPlayer player);
    boolean clearToNetwork(ServerPlayer player);
    boolean autoRefillCrystals();
    void setAutoRefillCrystals(boolean enabled);
    boolean refillCrystals(ServerPlayer player);
    boolean fillRecipePayments(ServerPlayer player, @Nullable ResourceLocation recipeId);
}
