// Stand-in for Minecraft's ServerPlayer: a player on a server; making one puts it on the server's player list.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        server.getPlayerList().addPlayer(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
}
