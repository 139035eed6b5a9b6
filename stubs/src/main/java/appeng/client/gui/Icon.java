// Stand-in for AE2's Icon: named 16x16 cells of AE2's GUI state texture.
package appeng.client.gui;

import appeng.client.gui.style.Blitter;

import net.minecraft.resources.ResourceLocation;

public enum Icon {
    BACK, COG, CRAFT_HAMMER, S_CLEAR, WHITE_ARROW_DOWN, TOOLBAR_BUTTON_BACKGROUND, SLOT_BACKGROUND,
    BACKGROUND_BLANK_PATTERN, BACKGROUND_ENCODED_PATTERN, PRIORITY;

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ae2", "textures/guis/states.png");

    public Blitter getBlitter() {
        return Blitter.texture(TEXTURE).src(ordinal() % 16 * 16, ordinal() / 16 * 16, 16, 16);
    }
}
