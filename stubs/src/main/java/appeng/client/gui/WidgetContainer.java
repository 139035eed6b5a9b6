// Stand-in for AE2's WidgetContainer: a screen's widgets by id, placed where the screen style says (an id the style lacks fails).
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AECheckbox;
import appeng.client.gui.widgets.Scrollbar;
import appeng.client.gui.widgets.TabButton;
import appeng.core.localization.ButtonToolTips;
import appeng.menu.AEBaseMenu;
import appeng.menu.MenuOpener;
import appeng.menu.implementations.PriorityMenu;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class WidgetContainer {
    private final ScreenStyle style;
    private final Map<String, AbstractWidget> widgets = new LinkedHashMap<>();

    public WidgetContainer(ScreenStyle style) {
        this.style = style;
    }

    public <T extends AbstractWidget> T add(String id, T widget) {
        style.getWidget(id);
        if (widgets.putIfAbsent(id, widget) != null) throw new IllegalStateException("Duplicate widget id " + id);
        return widget;
    }

    public AECheckbox addCheckbox(String id, Component text, Runnable changeListener) {
        return add(id, new AECheckbox(text, changeListener));
    }

    public Scrollbar addScrollBar(String id, Scrollbar.Style scrollbarStyle) {
        return add(id, new Scrollbar(scrollbarStyle));
    }

    /** A tab that opens the priority sub-menu for the open menu's host (the server's part done for the shared player). */
    public void addOpenPriorityButton() {
        add("openPriority", new TabButton(Icon.PRIORITY, ButtonToolTips.Priority.text(), button -> {
            var player = Minecraft.getInstance().player;
            if (player != null && player.containerMenu instanceof AEBaseMenu menu && menu.getLocator() != null) {
                MenuOpener.open(PriorityMenu.TYPE, player, menu.getLocator());
            }
        }));
    }

    public AbstractWidget get(String id) {
        AbstractWidget widget = widgets.get(id);
        if (widget == null) throw new IllegalArgumentException("No widget " + id);
        return widget;
    }

    /** Places every widget at its style position within the screen's image and adds it to the screen. */
    public void populateScreen(Consumer<AbstractWidget> addWidget, int left, int top, int imageWidth, int imageHeight) {
        widgets.forEach((id, widget) -> {
            ScreenStyle.WidgetStyle ws = style.getWidget(id);
            widget.setPosition(left + ws.position().x(imageWidth), top + ws.position().y(imageHeight));
            if (ws.width() > 0) widget.setWidth(ws.width());
            if (ws.height() > 0) widget.setHeight(ws.height());
            addWidget.accept(widget);
        });
    }
}
