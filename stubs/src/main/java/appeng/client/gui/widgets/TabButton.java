// Stand-in for AE2's TabButton: a tab with an icon or an item, which can be shown as selected.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class TabButton extends Button {
    public TabButton(Icon icon, Component message, Button.OnPress onPress) {
        super(0, 0, 22, 22, message, onPress);
    }

    public TabButton(ItemStack item, Component message, Button.OnPress onPress) {
        super(0, 0, 22, 22, message, onPress);
    }

    public void setStyle(Style style) {
    }

    public void setSelected(boolean selected) {
    }

    public enum Style {
        BOX, CORNER, HORIZONTAL
    }
}
