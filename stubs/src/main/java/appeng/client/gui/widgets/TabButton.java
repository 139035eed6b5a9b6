// Stand-in for AE2's TabButton: a tab with an icon or an item, which can be shown as selected.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class TabButton extends Button {
    private final @Nullable Icon icon;
    private final ItemStack item;
    private Style style = Style.BOX;
    private boolean selected;

    public TabButton(Icon icon, Component message, Button.OnPress onPress) {
        this(icon, ItemStack.EMPTY, message, onPress);
    }

    public TabButton(ItemStack item, Component message, Button.OnPress onPress) {
        this(null, item, message, onPress);
    }

    private TabButton(@Nullable Icon icon, ItemStack item, Component message, Button.OnPress onPress) {
        super(0, 0, 22, 22, message, onPress, DEFAULT_NARRATION);
        this.icon = icon;
        this.item = item;
    }

    public @Nullable Icon getIcon() {
        return icon;
    }

    public ItemStack getItem() {
        return item;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public enum Style {
        BOX, CORNER, HORIZONTAL
    }
}
