// Stand-in for Thaumaturge's DeviceGate: which research each player has unlocked, and whether a device's gate lets them through.
package com.leclowndu93150.thaumaturge.content.research;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class DeviceGate {
    private static final Map<UUID, Set<ResourceLocation>> UNLOCKED = new ConcurrentHashMap<>();

    private DeviceGate() {}

    public static boolean passes(ServerPlayer player, ResourceLocation research) {
        return player != null && isUnlocked(player.getUUID(), research);
    }

    public static boolean isUnlocked(UUID player, ResourceLocation research) {
        return UNLOCKED.getOrDefault(player, Set.of()).contains(research);
    }

    /** Host and test part: the player learns (or forgets) a research entry. */
    public static void setUnlocked(UUID player, ResourceLocation research, boolean unlocked) {
        Set<ResourceLocation> set = UNLOCKED.computeIfAbsent(player, p -> ConcurrentHashMap.newKeySet());
        if (unlocked) set.add(research);
        else set.remove(research);
    }
}
