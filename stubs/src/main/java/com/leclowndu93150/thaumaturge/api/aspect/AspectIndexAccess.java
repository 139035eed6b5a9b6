// Stand-in for Thaumaturge's AspectIndexAccess: the index of the aspects each item is made of.
package com.leclowndu93150.thaumaturge.api.aspect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class AspectIndexAccess {
    private static final Index INDEX = new Index();

    private AspectIndexAccess() {}

    public static Index index() { return INDEX; }

    /** Aspects per item, for one item of a stack; the host (or a test) sets them with set. */
    public static final class Index {
        private final Map<Item, AspectList> byItem = new ConcurrentHashMap<>();

        public AspectList of(ItemStack stack) {
            return stack.isEmpty() ? AspectList.EMPTY : byItem.getOrDefault(stack.getItem(), AspectList.EMPTY);
        }

        public void set(ItemLike item, AspectList aspects) {
            if (aspects.isEmpty()) byItem.remove(item.asItem());
            else byItem.put(item.asItem(), aspects);
        }
    }
}
