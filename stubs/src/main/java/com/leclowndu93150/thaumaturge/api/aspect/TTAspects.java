// Stand-in for Thaumaturge's TTAspects: the primal and compound aspect keys, and the aspect registry holding them.
package com.leclowndu93150.thaumaturge.api.aspect;

import com.leclowndu93150.thaumaturge.TTIds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class TTAspects {
    // Declared first: IAspect.REGISTRY_KEY reads it, possibly while this class is still initialising.
    private static final ResourceKey<Registry<IAspect>> KEY = ResourceKey.createRegistryKey(TTIds.rl("aspects"));
    /** The aspect registry; it adds itself to BuiltInRegistries.REGISTRY, so every RegistryAccess finds it. */
    public static final MappedRegistry<IAspect> REGISTRY = new MappedRegistry<>(KEY);

    public static final ResourceKey<IAspect> AER = register("aer", 0xFFFF7E);
    public static final ResourceKey<IAspect> TERRA = register("terra", 0x56C000);
    public static final ResourceKey<IAspect> IGNIS = register("ignis", 0xFF5A01);
    public static final ResourceKey<IAspect> AQUA = register("aqua", 0x3CD4FC);
    public static final ResourceKey<IAspect> ORDO = register("ordo", 0xD5D4EC);
    public static final ResourceKey<IAspect> PERDITIO = register("perditio", 0x404040);
    /** The six primals, in the order of the arcane crystal slots. */
    public static final List<ResourceKey<IAspect>> PRIMALS = List.of(AER, TERRA, IGNIS, AQUA, ORDO, PERDITIO);
    public static final ResourceKey<IAspect> VACUOS = register("vacuos", 0x888888, AER, PERDITIO);
    public static final ResourceKey<IAspect> LUX = register("lux", 0xFFF663, AER, IGNIS);
    public static final ResourceKey<IAspect> MOTUS = register("motus", 0xCDCCF4, AER, ORDO);
    public static final ResourceKey<IAspect> VICTUS = register("victus", 0xDE0005, AQUA, TERRA);
    public static final ResourceKey<IAspect> VITREUS = register("vitreus", 0x80FFFF, TERRA, ORDO);
    public static final ResourceKey<IAspect> PRAECANTATIO = register("praecantatio", 0xCF00FF, VACUOS, LUX);

    private TTAspects() {}

    /** An aspect: its tag, colour and the two aspects it is made of (none for a primal). */
    public record Aspect(String tag, int color, List<ResourceKey<IAspect>> components) implements IAspect {}

    static ResourceKey<Registry<IAspect>> registryKey() { return KEY; }

    @SafeVarargs
    private static ResourceKey<IAspect> register(String tag, int color, ResourceKey<IAspect>... components) {
        Registry.register(REGISTRY, TTIds.rl(tag), new Aspect(tag, color, List.of(components)));
        return ResourceKey.create(KEY, TTIds.rl(tag));
    }

    /** The registry's holder of an aspect, or null when no aspect has this key. */
    public static Holder.Reference<IAspect> holder(ResourceKey<IAspect> key) {
        return REGISTRY.getHolder(key).orElse(null);
    }
}
