// Stand-in for Minecraft's Sheets: the render types of the block atlas.
package net.minecraft.client.renderer;

public final class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK_SHEET = new RenderType("entity_translucent_cull");

    private Sheets() {}

    public static RenderType translucentCullBlockSheet() {
        return TRANSLUCENT_CULL_BLOCK_SHEET;
    }
}
