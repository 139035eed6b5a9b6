// Stand-in for Minecraft's StackedContents: counts of the items on hand, for recipe book matching.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.LinkedHashMap;
import java.util.Map;

public class StackedContents {
    private final Map<Item, Integer> contents = new LinkedHashMap<>();

    public void accountStack(ItemStack stack, int max) {
        if (!stack.isEmpty()) contents.merge(stack.getItem(), Math.min(max, stack.getCount()), Integer::sum);
    }
    public int count(Item item) { return contents.getOrDefault(item, 0); }
}
