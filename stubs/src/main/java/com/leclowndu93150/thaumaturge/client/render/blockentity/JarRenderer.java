// Stand-in for Thaumaturge's JarRenderer: only the animated glow material that other jar renderers borrow.
package com.leclowndu93150.thaumaturge.client.render.blockentity;

import com.leclowndu93150.thaumaturge.TTIds;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.Material;

public final class JarRenderer {
    public static final Material ANIMATED_GLOW_MATERIAL = new Material(TextureAtlas.LOCATION_BLOCKS, TTIds.rl("block/jar_glow"));

    private JarRenderer() {}
}
