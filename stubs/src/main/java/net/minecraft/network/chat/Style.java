// Stand-in for Minecraft's Style: a text colour and the bold and italic flags.
package net.minecraft.network.chat;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }
    public Style withItalic(Boolean i) { return new Style(color, bold, i != null && i); }
}
