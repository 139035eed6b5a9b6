// Stand-in for AE2's Scrollbar: a scroll position within a range, moved a page per mouse wheel step.
package appeng.client.gui.widgets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Scrollbar extends AbstractWidget {
    public static final Style DEFAULT = new Style(12, 15);
    public static final Style SMALL = new Style(7, 15);

    private int minScroll;
    private int maxScroll;
    private int pageSize = 1;
    private int currentScroll;

    public Scrollbar(Style style) {
        super(0, 0, style.width(), style.handleHeight(), Component.empty());
    }

    public void setRange(int min, int max, int pageSize) {
        this.minScroll = min;
        this.maxScroll = Math.max(min, max);
        this.pageSize = Math.max(1, pageSize);
        setCurrentScroll(currentScroll);
    }

    public int getCurrentScroll() {
        return currentScroll;
    }

    public void setCurrentScroll(int scroll) {
        currentScroll = Math.max(minScroll, Math.min(maxScroll, scroll));
    }

    public void setCaptureMouseWheel(boolean captureMouseWheel) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!visible || scrollY == 0 || maxScroll == minScroll) return false;
        setCurrentScroll(currentScroll - (int) Math.signum(scrollY) * pageSize);
        return true;
    }

    /**
     * Nothing is drawn in this stub, while AE2's Scrollbar draws its handle.
     */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public record Style(int width, int handleHeight) {
    }
}
