// Stand-in for Thaumaturge's IAspect: an aspect with its tag, colour and components; its registry key.
package com.leclowndu93150.thaumaturge.api.aspect;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface IAspect {
    /** Reading this key creates the aspect registry (TTAspects) first. */
    ResourceKey<Registry<IAspect>> REGISTRY_KEY = TTAspects.registryKey();

    int color();

    String tag();
}
