// Stand-in for Thaumaturge's ItemEssentiaTransferResult: the amount moved and the item stack after the move.
package com.leclowndu93150.thaumaturge.api.essentia;

import net.minecraft.world.item.ItemStack;

public record ItemEssentiaTransferResult(int amountMoved, ItemStack resultingStack) {}
