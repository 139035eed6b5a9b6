// Stand-in for Thaumaturge's Aspects: finds an aspect's holder in a level's registries.
package com.leclowndu93150.thaumaturge.api.aspect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class Aspects {
    private Aspects() {}

    public static @Nullable Holder<IAspect> resolve(Level level, ResourceKey<IAspect> key) {
        if (level == null || key == null) return null;
        return level.registryAccess().lookup(IAspect.REGISTRY_KEY).flatMap(r -> r.get(key)).orElse(null);
    }
}
