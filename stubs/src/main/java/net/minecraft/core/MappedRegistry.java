// Stand-in for Minecraft's MappedRegistry: an in-memory registry that joins BuiltInRegistries.REGISTRY when made.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
        @Override public Stream<Holder.Reference<T>> listElements() { return holders(); }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        Registry<Registry<?>> root = BuiltInRegistries.REGISTRY;
        // Minecraft's registries do not add themselves to the root, but each one here joins
        // BuiltInRegistries.REGISTRY; the root itself is skipped because that field is still null
        // while it is made.
        if (root != null) root.registerEntry((ResourceKey) ResourceKey.create(root.key(), key.location()), this);
    }

    /**
     * Minecraft also rejects a value registered twice and refuses entries once frozen, but here a
     * repeated value just points byValue at its newest key.
     */
    @Override public synchronized Holder.Reference<T> registerEntry(ResourceKey<T> entryKey, T value) {
        if (byLocation.containsKey(entryKey.location())) throw new IllegalStateException("Duplicate registration of " + entryKey);
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), ref);
        byValue.put(value, ref);
        byId.add(ref);
        return ref;
    }

    @Override public Set<T> getTagValues(TagKey<T> tag) { return Set.of(); }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public T get(ResourceLocation id) { Holder.Reference<T> r = byLocation.get(id); return r == null ? null : r.value(); }
    @Override public T get(ResourceKey<T> k) { return k == null || !k.registry().equals(key.location()) ? null : get(k.location()); }
    @Override public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
    @Override public int getId(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? -1 : byId.indexOf(r); }
    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public Set<ResourceLocation> keySet() { return new LinkedHashSet<>(byLocation.keySet()); }
    @Override public Optional<Holder.Reference<T>> getHolder(int id) { return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty(); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byLocation.get(k.location())); }
    @Override public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId).stream(); }
    @Override public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }
    @Override public Iterator<T> iterator() { return holders().map(Holder::value).iterator(); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
