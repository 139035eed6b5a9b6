// Stand-in for AE2's AEItems: the AE2 items the mod refers to (registered under ae2:).
package appeng.core.definitions;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AEItems {
    public static final ItemDefinition<Item> BLANK_PATTERN = item("blank_pattern", new Item(new Item.Properties()));

    private AEItems() {
    }

    private static <T extends Item> ItemDefinition<T> item(String id, T item) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("ae2", id);
        return new ItemDefinition<>(location, Registry.register(BuiltInRegistries.ITEM, location, item));
    }
}
