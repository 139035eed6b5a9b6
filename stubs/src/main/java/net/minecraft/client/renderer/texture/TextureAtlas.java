// Stand-in for Minecraft's TextureAtlas: hands out sprites by name, each stitched into its own cell of a 16x16 grid.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int CELLS = 16;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, ignored -> {
            int index = sprites.size();
            float u0 = (index % CELLS) / (float) CELLS;
            float v0 = (index / CELLS % CELLS) / (float) CELLS;
            return new TextureAtlasSprite(u0, u0 + 1.0F / CELLS, v0, v0 + 1.0F / CELLS);
        });
    }
}
