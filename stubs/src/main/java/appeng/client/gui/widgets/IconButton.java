// Stand-in for AE2's IconButton: a 16x16 (or half size) button showing an icon.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class IconButton extends Button {
    private boolean disableBackground;

    public IconButton(Button.OnPress onPress) {
        super(0, 0, 16, 16, Component.empty(), onPress);
    }

    protected abstract Icon getIcon();

    public void setHalfSize(boolean halfSize) {
        setSize(halfSize ? 8 : 16, halfSize ? 8 : 16);
    }

    public void setDisableBackground(boolean disableBackground) {
        this.disableBackground = disableBackground;
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Icon icon = getIcon();
        if (!disableBackground) Icon.TOOLBAR_BUTTON_BACKGROUND.getBlitter().dest(getX() - 1, getY(), 18, 20).blit(guiGraphics);
        if (icon != null) icon.getBlitter().dest(getX(), getY(), width, height).blit(guiGraphics);
    }
}
