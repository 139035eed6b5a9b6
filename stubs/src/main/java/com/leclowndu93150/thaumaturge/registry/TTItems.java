// Stand-in for Thaumaturge's TTItems: phial, label, wand, thaumonomicon, the six primal vis crystals and the block items.
package com.leclowndu93150.thaumaturge.registry;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.content.item.PhialItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

import org.jetbrains.annotations.Nullable;

public final class TTItems {
    public static final DeferredItem<Item> PHIAL = register("phial", () -> new PhialItem(new Item.Properties().stacksTo(64)));
    public static final DeferredItem<Item> LABEL = register("label", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> WAND = register("wand", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> THAUMONOMICON = register("thaumonomicon", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> ARCANE_WORKBENCH = block(TTBlocks.ARCANE_WORKBENCH);
    public static final DeferredItem<Item> INFUSION_MATRIX = block(TTBlocks.INFUSION_MATRIX);
    public static final DeferredItem<Item> PEDESTAL = block(TTBlocks.PEDESTAL);
    public static final DeferredItem<Item> CRUCIBLE = block(TTBlocks.CRUCIBLE);
    public static final DeferredItem<Item> ADVANCED_ALCHEMICAL_FURNACE = block(TTBlocks.ADVANCED_ALCHEMICAL_FURNACE);
    public static final DeferredItem<Item> JAR = block(TTBlocks.JAR);
    public static final DeferredItem<Item> TUBE = block(TTBlocks.TUBE);
    private static final Map<ResourceKey<IAspect>, DeferredItem<Item>> CRYSTALS = new LinkedHashMap<>();

    static {
        for (ResourceKey<IAspect> primal : TTAspects.PRIMALS) {
            CRYSTALS.put(primal, register("vis_crystal_" + primal.location().getPath(), () -> new Item(new Item.Properties())));
        }
    }

    private TTItems() {}

    /** The vis crystal item of a primal aspect, or null. */
    public static @Nullable Item crystal(ResourceKey<IAspect> aspect) {
        DeferredItem<Item> item = CRYSTALS.get(aspect);
        return item == null ? null : item.get();
    }

    /** The primal aspect of a vis crystal item, or null for any other item. */
    public static @Nullable ResourceKey<IAspect> crystalAspect(Item item) {
        for (var entry : CRYSTALS.entrySet()) if (entry.getValue().get() == item) return entry.getKey();
        return null;
    }

    private static DeferredItem<Item> register(String name, Supplier<Item> item) {
        Registry.register(BuiltInRegistries.ITEM, TTIds.rl(name), item.get());
        return DeferredItem.createItem(TTIds.rl(name));
    }

    private static DeferredItem<Item> block(DeferredBlock<Block> block) {
        return register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
