// Stand-in for AE2's data components: the generic stacks a storage cell holds and a cell's filter config.
package appeng.core.definitions;

import appeng.api.stacks.GenericStack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public final class AEComponents {
    /** A list of generic stacks; null entries (empty slots) are kept as empty tags. */
    private static final Codec<List<GenericStack>> GENERIC_STACKS = Codec.of(list -> {
        ListTag tag = new ListTag();
        for (GenericStack stack : list) {
            tag.add(stack == null ? new CompoundTag() : GenericStack.writeTag(RegistryAccess.fromRegistries(), stack));
        }
        return DataResult.success(tag);
    }, tag -> {
        if (!(tag instanceof ListTag list)) return DataResult.error(() -> "Not a list of generic stacks: " + tag);
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            stacks.add(entry.isEmpty() ? null : GenericStack.readTag(RegistryAccess.fromRegistries(), entry));
        }
        return DataResult.success(listOf(stacks.toArray(GenericStack[]::new)));
    });

    public static final DataComponentType<List<GenericStack>> STORAGE_CELL_INV = register("storage_cell_inv");
    public static final DataComponentType<List<GenericStack>> CONFIG_INV = register("config_inv");

    private AEComponents() {
    }

    /** An unmodifiable list that may hold nulls and compares by content. */
    public static List<GenericStack> listOf(GenericStack[] stacks) {
        return Collections.unmodifiableList(Arrays.asList(stacks.clone()));
    }

    private static DataComponentType<List<GenericStack>> register(String id) {
        DataComponentType<List<GenericStack>> type = DataComponentType.<List<GenericStack>>builder().persistent(GENERIC_STACKS).build();
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath("ae2", id), type);
    }
}
