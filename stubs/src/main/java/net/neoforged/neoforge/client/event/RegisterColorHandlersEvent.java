// Stand-in for NeoForge's RegisterColorHandlersEvent: Item registers item tints into the client's ItemColors.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        private static final List<net.minecraft.world.item.Item> REGISTERED = new CopyOnWriteArrayList<>();

        public void register(ItemColor color, ItemLike... items) {
            Minecraft.getInstance().getItemColors().register(color, items);
            for (ItemLike item : items) REGISTERED.add(item.asItem());
        }

        /** The items that got a tint through this event (the tints are in Minecraft's ItemColors). */
        public static List<net.minecraft.world.item.Item> getRegisteredItems() { return List.copyOf(REGISTERED); }
    }
}
