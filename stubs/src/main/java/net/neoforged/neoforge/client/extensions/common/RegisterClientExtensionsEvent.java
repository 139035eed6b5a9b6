// Stand-in for NeoForge's RegisterClientExtensionsEvent: keeps the client extensions registered for each item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private static final Map<Item, IClientItemExtensions> ITEMS = new ConcurrentHashMap<>();

    @SafeVarargs
    public final void registerItem(IClientItemExtensions extensions, Holder<Item>... items) {
        for (Holder<Item> item : items)
            if (ITEMS.putIfAbsent(item.value(), extensions) != null) throw new IllegalStateException("Item " + item + " already has client extensions");
    }

    /**
     * This getter exists only in this stub; it returns a copy of the items that have extensions.
     */
    public static java.util.Set<Item> getRegisteredItems() { return java.util.Set.copyOf(ITEMS.keySet()); }

    static IClientItemExtensions getItemExtensions(Item item) { return ITEMS.getOrDefault(item, IClientItemExtensions.DEFAULT); }
}
