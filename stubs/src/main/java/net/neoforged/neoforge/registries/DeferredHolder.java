// Stand-in for NeoForge's DeferredHolder: a registry id whose value is read from its registry once the RegisterEvent put it there.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        T v = value;
        if (v == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null && registry.containsKey(key.location())) value = v = (T) registry.get(key.location());
        }
        // An unbound holder gets this IllegalStateException here, whereas NeoForge throws a
        // NullPointerException.
        if (v == null) throw new IllegalStateException("Registry object not present: " + key.location() + " (its RegisterEvent was not posted yet)");
        return v;
    }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    public R value() { return get(); }

    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    public boolean is(ResourceKey<R> other) { return key == other || key.equals(other); }

    @Override
    public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
