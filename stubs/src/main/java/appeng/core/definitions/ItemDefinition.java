// Stand-in for AE2's ItemDefinition: one of AE2's items with its id.
package appeng.core.definitions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemDefinition<T extends Item> implements ItemLike {
    private final T item;

    /**
     * The id is dropped here, while AE2's ItemDefinition keeps it and returns it from id().
     */
    public ItemDefinition(ResourceLocation id, T item) {
        this.item = item;
    }

    @Override
    public T asItem() {
        return item;
    }

    public ItemStack stack(int count) {
        return new ItemStack(item, count);
    }

    public boolean is(ItemStack stack) {
        return stack.is(item);
    }
}
