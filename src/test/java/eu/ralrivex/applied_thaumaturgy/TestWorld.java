package eu.ralrivex.applied_thaumaturgy;

import com.mojang.authlib.GameProfile;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

/**
 * A fresh level with one player, on the mod as the launcher loads it. Every level has an AE2 grid
 * of its own, so tests do not share network contents.
 */
public final class TestWorld {
    private static final AtomicInteger LEVELS = new AtomicInteger();

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestWorld() {
        StandInLauncher.start();
        server = StandInLauncher.server();
        level = new ServerLevel(server, ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("test", "level_" + LEVELS.incrementAndGet())));
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "tester"));
        // The integrated client shares the player, so payloads are sent as this player.
        Minecraft.getInstance().player = player;
    }

    /** Runs whole server ticks: the tick events and every level's block entity tickers. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            StandInLauncher.tickServer();
        }
    }
}
