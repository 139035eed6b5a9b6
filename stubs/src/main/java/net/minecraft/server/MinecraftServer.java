// Stand-in for Minecraft's MinecraftServer: its levels, players and recipes.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    /**
     * Nothing here ever sets this to false, so isRunning always gives true; Minecraft's server
     * clears it when it stops.
     */
    private boolean running = true;

    public MinecraftServer() {}

    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public boolean isRunning() { return running; }
    /** Runs one tick of every level, then refreshes each player's open menu. */
    public void tickServer() {
        levels.values().forEach(Level::tick);
        playerList.getPlayers().forEach(player -> player.containerMenu.broadcastChanges());
    }
}
