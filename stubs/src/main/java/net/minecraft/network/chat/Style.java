// Stand-in for Minecraft's Style: a text colour and the bold and italic flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Integer getColor() { return color; }
    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }
    public Style withItalic(Boolean i) { return new Style(color, bold, i != null && i); }
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> f.isColor() ? withColor(f.getColor()) : this;
        };
    }
    public Style withColor(ChatFormatting f) { return f == null ? new Style(null, bold, italic) : applyFormat(f); }
}
