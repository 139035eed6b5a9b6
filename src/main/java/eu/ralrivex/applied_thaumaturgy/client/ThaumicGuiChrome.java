/*
 * Static helpers that paint GUI chrome out of nested solid fills in a fixed palette. Each later
 * fill overwrites the earlier ones, so the outer rectangle shows only as a border around the next.
 * Three of the colors are visible to the rest of the package for callers to use.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import net.minecraft.client.gui.GuiGraphics;

final class ThaumicGuiChrome {
    static final int TEXT = 0xFF303846;
    static final int POSITIVE = 0xFF2F6B45;
    static final int NEGATIVE = 0xFF8A3131;

    private static final int OUTLINE = 0xFF343A49;
    private static final int HIGHLIGHT = 0xFFE4E7F1;
    private static final int BACKGROUND = 0xFFC8CCD9;
    private static final int PANEL = 0xFFB1B7C8;
    private static final int PANEL_EDGE = 0xFF697185;
    private static final int SLOT_EDGE = 0xFF3F4658;
    private static final int SLOT_FILL = 0xFF939AAC;

    private ThaumicGuiChrome() {}

    /**
     * Paints a 1-pixel outline, a 2-pixel highlight ring and the background from an inset of 3. It
     * then adds two bands across the frame at an inset of 4: a darker one from y+14 to y+16 and a
     * lighter one from y+16 to y+17.
     */
    static void frame(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, OUTLINE);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, HIGHLIGHT);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, BACKGROUND);
        graphics.fill(x + 4, y + 14, x + width - 4, y + 16, 0xFF5B728B);
        graphics.fill(x + 4, y + 16, x + width - 4, y + 17, 0xFF8FA6BE);
    }

    /**
     * Paints a 1-pixel edge around the panel fill, plus one highlight row at y+2 that is inset 2
     * pixels from each side.
     */
    static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, PANEL_EDGE);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, PANEL);
        graphics.fill(x + 2, y + 2, x + width - 2, y + 3, HIGHLIGHT);
    }

    /**
     * Two rows high: an edge-colored row above a highlight row.
     */
    static void divider(GuiGraphics graphics, int x, int y, int width) {
        graphics.fill(x, y, x + width, y + 1, PANEL_EDGE);
        graphics.fill(x, y + 1, x + width, y + 2, HIGHLIGHT);
    }

    /**
     * Always 18×18 pixels: a 1-pixel dark edge around the fill, with a lighter L along the inner
     * top and left edges.
     */
    static void slot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, SLOT_EDGE);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, SLOT_FILL);
        graphics.fill(x + 2, y + 2, x + 16, y + 3, 0xFFB9C0D0);
        graphics.fill(x + 2, y + 3, x + 3, y + 16, 0xFFB9C0D0);
    }
}
