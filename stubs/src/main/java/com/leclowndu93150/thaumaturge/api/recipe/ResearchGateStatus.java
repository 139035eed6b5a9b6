// Stand-in for Thaumaturge's ResearchGateStatus: whether a recipe's research gate lets a player through.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.api.research.ResearchGate;
import com.leclowndu93150.thaumaturge.content.research.DeviceGate;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public enum ResearchGateStatus {
    NOT_REQUIRED, UNLOCKED, LOCKED;

    /** Host part: the status of a gate for a player. */
    public static ResearchGateStatus of(Optional<ResearchGate> gate, Player player) {
        if (gate.isEmpty()) return NOT_REQUIRED;
        return DeviceGate.isUnlocked(player.getUUID(), gate.get().entry()) ? UNLOCKED : LOCKED;
    }
}
