// Stand-in for AE2's PaletteColor: the colours every screen style's palette must define (here only the text colour).
package appeng.client.gui.style;

public enum PaletteColor {
    DEFAULT_TEXT_COLOR
}
