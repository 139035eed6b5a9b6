// Stand-in for Minecraft's StackedContents: takes the items on hand for recipe book matching (there is no recipe book, so it keeps nothing).
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class StackedContents {
    public void accountStack(ItemStack stack, int max) {
    }
}
