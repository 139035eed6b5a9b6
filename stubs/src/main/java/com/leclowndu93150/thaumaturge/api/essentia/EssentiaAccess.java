// Stand-in for Thaumaturge's EssentiaAccess: the aspect an item filters for, and the conduit at a position.
package com.leclowndu93150.thaumaturge.api.essentia;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.registry.TTDataComponents;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EssentiaAccess {
    private EssentiaAccess() {}

    /** The aspect written on a label, or null for any other item. */
    public static @Nullable ResourceKey<IAspect> aspectFilter(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(TTItems.LABEL.get())) return null;
        return stack.get(TTDataComponents.LABEL_ASPECT.get());
    }

    /** The conduit whose side faces the given side, or null. */
    public static @Nullable IEssentiaConduit conduit(Level level, BlockPos pos, Direction side) {
        return level.getBlockEntity(pos) instanceof IEssentiaConduit conduit ? conduit : null;
    }
}
