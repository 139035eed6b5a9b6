// Stand-in for AE2's StorageCellModels: the model a drive shows for each cell item.
package appeng.api.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class StorageCellModels {
    private static final Map<Item, ResourceLocation> MODELS = new LinkedHashMap<>();

    private StorageCellModels() {
    }

    public static synchronized void registerModel(ItemLike item, ResourceLocation model) {
        if (MODELS.putIfAbsent(item.asItem(), model) != null) {
            throw new IllegalArgumentException("Cell model already registered for " + item.asItem());
        }
    }

    public static Map<Item, ResourceLocation> models() {
        return Collections.unmodifiableMap(MODELS);
    }
}
