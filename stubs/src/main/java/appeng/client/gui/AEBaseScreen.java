// Stand-in for AE2's AEBaseScreen: a menu screen laid out by its screen style (slots, texts, widgets) with a left toolbar; draws nothing.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

public abstract class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    private static final int HIDDEN = -10000;
    protected final ScreenStyle style;
    protected final WidgetContainer widgets;
    private final Map<String, Component> textContent = new HashMap<>();
    private final List<Button> leftToolbar = new ArrayList<>();

    public AEBaseScreen(T menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title);
        this.style = style;
        this.widgets = new WidgetContainer(style);
        this.imageWidth = style.getWidth();
        this.imageHeight = style.getHeight();
    }

    public WidgetContainer getWidgets() {
        return widgets;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        super.init();
        for (SlotSemantic semantic : menu.getSlotsBySemantic().keySet()) repositionSlots(semantic);
        widgets.populateScreen(this::addRenderableWidget, leftPos, topPos, imageWidth, imageHeight);
        int y = topPos + 4;
        for (Button button : leftToolbar) {
            button.setPosition(leftPos - button.getWidth() - 2, y);
            y += button.getHeight() + 2;
            addRenderableWidget(button);
        }
    }

    /** Puts the semantic's slots back at their style places (relative to the screen's image); unplaced slots go off-screen. */
    protected void repositionSlots(SlotSemantic semantic) {
        ScreenStyle.SlotGrid grid = style.getSlot(semantic.id());
        List<Slot> slots = menu.getSlots(semantic);
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).x = grid == null ? HIDDEN : grid.position().x(imageWidth) + i % grid.columns() * 18;
            slots.get(i).y = grid == null ? HIDDEN : grid.position().y(imageHeight) + i / grid.columns() * 18;
        }
    }

    public <B extends Button> B addToLeftToolbar(B button) {
        leftToolbar.add(button);
        return button;
    }

    public List<Button> getLeftToolbar() {
        return List.copyOf(leftToolbar);
    }

    /** Sets the text shown by the style's text element with this id (an id the style lacks fails). */
    public void setTextContent(String id, Component content) {
        style.getText(id);
        textContent.put(id, content);
    }

    public @Nullable Component getTextContent(String id) {
        return textContent.get(id);
    }

    public void switchToScreen(Screen screen) {
        minecraft.setScreen(screen);
    }

    /** Runs before each frame is drawn. */
    protected void updateBeforeRender() {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        updateBeforeRender();
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected final void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        drawBG(guiGraphics, leftPos, topPos, mouseX, mouseY, partialTick);
    }

    /**
     * Draws nothing in this stub, whereas AE2's screen draws the style's background image here.
     */
    public void drawBG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {
    }

    public void drawTooltip(GuiGraphics guiGraphics, int x, int y, List<? extends Component> lines) {
        guiGraphics.renderComponentTooltip(font, new ArrayList<>(lines), x, y);
    }
}
