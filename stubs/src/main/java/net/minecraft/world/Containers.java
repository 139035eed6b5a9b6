// Stand-in for Minecraft's Containers: drops a container's stacks into the level as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack.split(stack.getCount()));
        }
    }
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        // The whole stack becomes one entity at the given point, while Minecraft splits it into
        // random-sized stacks with random motion.
        if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }
}
