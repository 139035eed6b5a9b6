// Stand-in for AE2's Blitter: a texture region drawn at a place (its settings are kept; nothing is drawn).
package appeng.client.gui.style;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class Blitter {
    private final ResourceLocation texture;
    private int srcX, srcY, srcWidth, srcHeight;
    private int destX, destY, destWidth = -1, destHeight = -1;
    private int zOffset;
    private float r = 1, g = 1, b = 1;

    private Blitter(ResourceLocation texture) {
        this.texture = texture;
    }

    public static Blitter texture(ResourceLocation texture) {
        return new Blitter(texture);
    }

    public Blitter copy() {
        Blitter c = new Blitter(texture);
        c.src(srcX, srcY, srcWidth, srcHeight);
        c.dest(destX, destY, destWidth, destHeight);
        c.zOffset = zOffset;
        c.color(r, g, b);
        return c;
    }

    public Blitter src(int x, int y, int w, int h) {
        srcX = x;
        srcY = y;
        srcWidth = w;
        srcHeight = h;
        return this;
    }

    public Blitter dest(int x, int y) {
        return dest(x, y, -1, -1);
    }

    public Blitter dest(int x, int y, int w, int h) {
        destX = x;
        destY = y;
        destWidth = w;
        destHeight = h;
        return this;
    }

    public Blitter zOffset(int z) {
        zOffset = z;
        return this;
    }

    public Blitter color(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
        return this;
    }

    /** Drawing is not rebuilt: the call is taken and nothing is drawn. */
    public void blit(GuiGraphics guiGraphics) {
    }
}
