// Stand-in for Minecraft's Registry: values by id, key and number.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    ResourceKey<? extends Registry<T>> key();
    T get(ResourceLocation id);
    T get(ResourceKey<T> key);
    ResourceLocation getKey(T value);
    int getId(T value);
    T byId(int id);
    Set<ResourceLocation> keySet();
    Optional<Holder.Reference<T>> getHolder(int id);
    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);
    Stream<Holder.Reference<T>> holders();
    HolderLookup.RegistryLookup<T> asLookup();
    Holder.Reference<T> registerEntry(ResourceKey<T> key, T value);
    /** The values in a tag (no tags are loaded from data, so every tag is empty). */
    Set<T> getTagValues(TagKey<T> tag);

    default boolean containsKey(ResourceLocation id) { return get(id) != null; }
    default boolean containsKey(ResourceKey<T> key) { return get(key) != null; }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.registerEntry(ResourceKey.create(registry.key(), id), value);
        return value;
    }
}
