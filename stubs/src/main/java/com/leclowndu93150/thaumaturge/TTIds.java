// Stand-in for Thaumaturge's TTIds: the mod id and its resource locations.
package com.leclowndu93150.thaumaturge;

import net.minecraft.resources.ResourceLocation;

public final class TTIds {
    public static final String MOD_ID = "thaumaturge";

    private TTIds() {}

    public static ResourceLocation rl(String path) { return ResourceLocation.fromNamespaceAndPath(MOD_ID, path); }
}
