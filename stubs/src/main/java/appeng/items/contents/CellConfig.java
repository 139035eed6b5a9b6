// Stand-in for AE2's CellConfig: a cell's filter (63 type slots) stored on the cell stack itself.
package appeng.items.contents;

import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEComponents;
import appeng.util.ConfigInventory;

import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

public final class CellConfig {
    public static final int SIZE = 63;

    private CellConfig() {
    }

    public static ConfigInventory create(Set<AEKeyType> types, ItemStack is) {
        ConfigInventory[] holder = new ConfigInventory[1];
        holder[0] = ConfigInventory.configTypes(SIZE).supportedTypes(types).changeListener(() -> {
            GenericStack[] stacks = new GenericStack[SIZE];
            for (int i = 0; i < SIZE; i++) stacks[i] = holder[0].getStack(i);
            if (holder[0].isEmpty()) is.remove(AEComponents.CONFIG_INV);
            else is.set(AEComponents.CONFIG_INV, AEComponents.listOf(stacks));
        }).build();
        List<GenericStack> saved = is.getOrDefault(AEComponents.CONFIG_INV, List.<GenericStack>of());
        holder[0].beginBatch();
        for (int i = 0; i < Math.min(SIZE, saved.size()); i++) holder[0].setStack(i, saved.get(i));
        holder[0].endBatch();
        return holder[0];
    }
}
