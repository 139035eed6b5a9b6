// Stand-in for Minecraft's Font: glyphs are not drawn; a text is 6 GUI pixels wide per character.
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
