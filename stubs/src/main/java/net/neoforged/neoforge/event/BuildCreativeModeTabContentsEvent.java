// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: collects the stacks that mods add to one creative tab; kept by tab.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CONTENTS = new ConcurrentHashMap<>();
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
        CONTENTS.put(tabKey, entries);
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public void accept(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack added to creative tab " + tabKey.location());
        entries.add(stack);
    }

    public void accept(ItemLike item) { accept(new ItemStack(item)); }

    /** The stacks added to a tab by the last time its event was posted. */
    public static List<ItemStack> contents(ResourceKey<CreativeModeTab> tabKey) { return CONTENTS.getOrDefault(tabKey, List.of()); }
}
