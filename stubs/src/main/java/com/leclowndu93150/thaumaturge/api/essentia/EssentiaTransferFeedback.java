// Stand-in for Thaumaturge's EssentiaTransferFeedback: the sounds of filling and draining a container (no sound here).
package com.leclowndu93150.thaumaturge.api.essentia;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EssentiaTransferFeedback {
    private EssentiaTransferFeedback() {}

    public static void playDrain(Player player, ItemStack container, int amount) {}

    public static void playFill(Player player, ItemStack container, int amount) {}
}
