// Stand-in for AE2's ButtonToolTips: translation keys of AE2's button and action tooltips.
package appeng.core.localization;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public enum ButtonToolTips {
    StoreAction, Priority;

    public String getTranslationKey() {
        return "gui.tooltips.ae2." + name();
    }

    public MutableComponent text(Object... args) {
        return Component.translatable(getTranslationKey(), args);
    }
}
