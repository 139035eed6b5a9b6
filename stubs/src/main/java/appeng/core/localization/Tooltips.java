// Stand-in for AE2's Tooltips: shared tooltip styles and the names of the mouse buttons.
package appeng.core.localization;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public final class Tooltips {
    public static final Style NORMAL_TOOLTIP_TEXT = Style.EMPTY.withColor(0xFFFFFF).withItalic(false);
    public static final Style MUTED_COLOR = Style.EMPTY.withColor(0x7E7E7E).withItalic(false);

    private Tooltips() {
    }

    public static Component getMouseButtonText(int button) {
        return Component.translatable(switch (button) {
            case 0 -> "gui.tooltips.ae2.LeftClick";
            case 1 -> "gui.tooltips.ae2.RightClick";
            default -> "gui.tooltips.ae2.MiddleClick";
        });
    }
}
