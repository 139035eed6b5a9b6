/*
 * Client screen for a pattern-encoding ME terminal with two modes, arcane and infusion. It holds
 * no encoding state of its own. Each frame it reads mode, costs, required aspects or crystals,
 * failure and research ordinals from the menu and redraws from them. Clicks on the mode tabs and
 * icon buttons go to the server as numeric inventory-button ids. init must run first because it
 * creates the widgets. Each frame, updateBeforeRender moves slots and invisible tooltip regions,
 * then drawBG paints the mode panel and backgrounds for active slots, and render overlays aspect
 * icons and the research book.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import appeng.client.gui.Icon;
import appeng.client.gui.me.common.MEStorageScreen;
import appeng.client.gui.style.Blitter;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.IconButton;
import appeng.client.gui.widgets.Scrollbar;
import appeng.client.gui.widgets.TabButton;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;

import com.leclowndu93150.thaumaturge.api.aspect.Aspects;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.client.AspectRendering;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.api.recipe.ResearchGateStatus;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.registry.TTBlocks;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.compat.jei.AppliedThaumaturgyJeiPlugin;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncodingMode;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternInspection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class ThaumicPatternEncoderScreen extends MEStorageScreen<ThaumicPatternEncoderMenu> {
    /**
     * Used only by authoredTopY to turn y values from a 291-pixel layout into screen y anchored at
     * the bottom of the GUI.
     */
    private static final int AUTHORED_GUI_HEIGHT = 291;

    /**
     * One texture holds both mode panels, cut into two sub-regions below.
     */
    private static final Blitter AE2_PATTERN_MODES = Blitter
            .texture(ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "textures/gui/terminals/pattern_modes.png"));
    /**
     * The arcane panel is the 110x54 region at the texture origin.
     */
    private static final Blitter ARCANE_PANEL = AE2_PATTERN_MODES.copy().src(0, 0, 110, 54);
    /**
     * The infusion panel is 110x72 and sits directly under the arcane region, starting at v=54.
     */
    private static final Blitter PROCESSING_PANEL = AE2_PATTERN_MODES.copy().src(0, 54, 110, 72);

    private IconButton clearButton;
    private IconButton encodeButton;
    private TabButton arcaneModeTab;
    private TabButton infusionModeTab;
    private Button jeiShortcut;
    private Button statusTooltip;
    private Button researchTooltip;
    private Button catalystTooltip;
    private Button componentsTooltip;
    /**
     * One hover region per crystal or aspect index. In arcane mode index i is labelled from
     * TTAspects.PRIMALS.get(i). In infusion mode only the first six are given tooltips.
     */
    private final Button[] crystalTooltips = new Button[7];
    private Button aspectOverflowTooltip;
    /**
     * Registered with the widget container under this id, so the screen style decides where it
     * appears.
     */
    private final Scrollbar infusionScrollbar = widgets.addScrollBar("infusionScrollbar", Scrollbar.SMALL);

    public ThaumicPatternEncoderScreen(ThaumicPatternEncoderMenu menu, Inventory playerInventory, Component title,
            ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // The scroll value counts component rows, not pixels. With 22 rows, ceilDiv(22, 3) = 8
        // pages, so the maximum is (8 - 1) * 3 = 21 and one page step is 3 rows.
        int infusionRows = 22;
        var infusionPages = Math.ceilDiv(infusionRows, 3);
        infusionScrollbar.setRange(0, Math.max(0, (infusionPages - 1) * 3), 3);
        infusionScrollbar.setCaptureMouseWheel(false);
    }

    @Override
    public void init() {
        super.init();
        // The ints passed to iconButton and modeTab are sent to the server as inventory button
        // click ids.
        clearButton = iconButton(Icon.S_CLEAR, ThaumicPatternEncoderMenu.CLEAR_GRID_BUTTON, leftPos + 59,
                topPos + imageHeight - 174, true);
        addRenderableWidget(clearButton);
        encodeButton = iconButton(Icon.WHITE_ARROW_DOWN, ThaumicPatternEncoderMenu.ENCODE_BUTTON, leftPos + 147,
                topPos + imageHeight - 143);
        addRenderableWidget(encodeButton);
        // The two tabs share x and are 22 pixels apart vertically, so the 22x22 tabs stack edge to
        // edge.
        arcaneModeTab = modeTab(new ItemStack(TTBlocks.ARCANE_WORKBENCH.get()),
                Component.translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.mode.arcane"),
                ThaumicPatternEncoderMenu.ARCANE_MODE_BUTTON, leftPos + 173, topPos + imageHeight - 174);
        infusionModeTab = modeTab(new ItemStack(TTBlocks.INFUSION_MATRIX.get()),
                Component.translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.mode.infusion"),
                ThaumicPatternEncoderMenu.INFUSION_MODE_BUTTON, leftPos + 173, topPos + imageHeight - 152);
        addRenderableWidget(arcaneModeTab);
        addRenderableWidget(infusionModeTab);

        // An invisible but clickable region over the panel. It calls into the JEI plugin only when
        // a mod with id "jei" is loaded, and opens infusion or arcane workbench recipes according
        // to the mode at click time.
        jeiShortcut = Button.builder(Component.empty(), button -> {
            if (ModList.get().isLoaded("jei")) {
                if (menu.mode() == ThaumicPatternEncodingMode.INFUSION) {
                    AppliedThaumaturgyJeiPlugin.showInfusionRecipes();
                } else {
                    AppliedThaumaturgyJeiPlugin.showArcaneWorkbenchRecipes();
                }
            }
        }).bounds(leftPos + 72, topPos + imageHeight - 138, 25, 15).build();
        // Alpha 0 hides it, but unlike the hover regions below it stays active so it still
        // receives clicks. Its tooltip text is swapped per mode each frame.
        jeiShortcut.setAlpha(0);
        jeiShortcut.setTooltip(Tooltip.create(
                Component.translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.open_arcane_recipes")));
        addRenderableWidget(jeiShortcut);
        // Inactive hover region over the status text. updateBeforeRender sets its tooltip to null
        // every frame and only moves its y between modes.
        statusTooltip = Button.builder(Component.empty(), button -> {
        }).bounds(leftPos + 72, topPos + imageHeight - 136, 55, 12).build();
        statusTooltip.setAlpha(0);
        statusTooltip.active = false;
        addRenderableWidget(statusTooltip);

        // The buttons from here on are alpha-0 hover regions that carry tooltips and have empty
        // click actions. Their init bounds are placeholders. updateBeforeRender moves them every
        // frame. Like the status region, they are inactive, so clicks reach the slots under them.
        researchTooltip = Button.builder(Component.empty(), button -> {
        }).bounds(leftPos + 148, firstStatusLineY(), 16, 16).build();
        researchTooltip.setAlpha(0);
        researchTooltip.active = false;
        addRenderableWidget(researchTooltip);
        catalystTooltip = Button.builder(Component.empty(), button -> {
        }).bounds(leftPos, topPos, 16, 16).build();
        catalystTooltip.setAlpha(0);
        catalystTooltip.active = false;
        addRenderableWidget(catalystTooltip);
        componentsTooltip = Button.builder(Component.empty(), button -> {
        }).bounds(leftPos, topPos, 16, 16).build();
        componentsTooltip.setAlpha(0);
        componentsTooltip.active = false;
        addRenderableWidget(componentsTooltip);
        // Builds all seven crystal or aspect hover regions up front. updateBeforeRender decides
        // each frame which of them get a tooltip.
        for (int i = 0; i < crystalTooltips.length; i++) {
            Button tooltip = Button.builder(Component.empty(), button -> {
            }).bounds(leftPos, topPos, 16, 16).build();
            tooltip.setAlpha(0);
            tooltip.active = false;
            crystalTooltips[i] = tooltip;
            addRenderableWidget(tooltip);
        }
        aspectOverflowTooltip = Button.builder(Component.empty(), button -> {
        }).bounds(leftPos, topPos, 16, 16).build();
        aspectOverflowTooltip.setAlpha(0);
        aspectOverflowTooltip.active = false;
        addRenderableWidget(aspectOverflowTooltip);
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // Mode is read once so that every layout step in this frame uses the same value.
        var mode = menu.mode();
        for (var slot : menu.getSlots(ThaumicPatternEncoderMenu.GRID)) {
            if (slot instanceof AppEngSlot appSlot) {
                // Grid slots are active only in arcane mode. drawBG draws backgrounds only for
                // active slots, so the grid disappears in infusion mode.
                appSlot.setActive(mode == ThaumicPatternEncodingMode.ARCANE);
            }
        }
        // repositionSlots restores the style positions. This must happen before the += offsets
        // below, or the +4/+22 shift would build up every frame.
        repositionSlots(ThaumicPatternEncoderMenu.GRID);
        if (mode == ThaumicPatternEncodingMode.ARCANE) {
            for (var slot : menu.getSlots(ThaumicPatternEncoderMenu.GRID)) {
                slot.x += 4;
                slot.y += 22;
            }
        }
        // Must run before updateInfusionTooltips, which places its regions from the slot positions
        // set here.
        updateInfusionSlots(mode);
        updateInfusionTooltips(mode);
        repositionSlots(SlotSemantics.CRAFTING_RESULT);
        if (mode == ThaumicPatternEncodingMode.ARCANE) {
            for (var slot : menu.getSlots(SlotSemantics.CRAFTING_RESULT)) {
                slot.x -= 2;
                slot.y += 25;
            }
        }
        // In infusion mode the result slot is placed from the component grid, so at least six
        // component slots are needed (index 5). Components were already shifted by -scroll*18, so
        // adding scroll*18 here cancels it. For example, at scroll 2 component 0 sits at
        // base+4-36, and the result lands at base+4-36+18+36 = base+22 whatever the scroll.
        if (mode == ThaumicPatternEncodingMode.INFUSION) {
            var components = menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_COMPONENTS);
            int scrollOffset = infusionScrollbar.getCurrentScroll() * 18;
            for (var slot : menu.getSlots(SlotSemantics.CRAFTING_RESULT)) {
                slot.x = components.get(5).x + 49;
                slot.y = components.get(0).y + 18 + scrollOffset;
            }
        }

        updateStatusLines(mode);
        jeiShortcut.setTooltip(Tooltip.create(
                Component.translatable(mode == ThaumicPatternEncodingMode.INFUSION
                        ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.open_infusion_recipes"
                        : "menu.applied_thaumaturgy.thaumic_pattern_encoder.open_arcane_recipes")));
        // The status region never carries a tooltip. This clears anything left from an earlier
        // frame.
        statusTooltip.setTooltip(null);
        // Keeps the research hover region on the book icon that render draws at the same
        // coordinates.
        researchTooltip.setRectangle(16, 16, leftPos + 148, firstStatusLineY());
        var researchStatus = researchStatus();
        // A null status, from an out-of-range ordinal, counts as not passed, so the locked text is
        // used.
        boolean researchPassed = researchStatus == ResearchGateStatus.NOT_REQUIRED
                || researchStatus == ResearchGateStatus.UNLOCKED;
        MutableComponent researchName = Component.translatable(researchPassed
                ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.research_unlocked"
                : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.research_locked");
        // A non-negative id is looked up in the research registry by numeric id. If the registry
        // is absent or byId yields null, the Optional is empty and the locked or unlocked text is
        // kept.
        int researchId = menu.researchEntryId();
        if (researchId >= 0 && minecraft.level != null) {
            researchName = minecraft.level.registryAccess().registry(IResearchEntry.REGISTRY_KEY)
                    .map(registry -> registry.byId(researchId))
                    .map(entry -> Component.translatable(entry.nameKey()))
                    .orElse(researchName);
        }
        researchTooltip.setTooltip(Tooltip.create(Component.translatable(
                "menu.applied_thaumaturgy.thaumic_pattern_encoder.research_status", researchName)));
        // Starting x for the icon row. It must match the x that render uses, so that each tooltip
        // sits over its icon.
        var startX = leftPos + 10;
        // Infusion shows at most six aspects. The rest are summarized by the overflow region.
        // Arcane walks every crystal index.
        int iconCount = mode == ThaumicPatternEncodingMode.INFUSION ? Math.min(6, menu.requiredAspectCount())
                : crystalTooltips.length;
        for (int i = 0; i < crystalTooltips.length; i++) {
            // Regions past the visible aspect count lose their tooltip but keep their last
            // rectangle.
            if (mode == ThaumicPatternEncodingMode.INFUSION && i >= iconCount) {
                crystalTooltips[i].setTooltip(null);
                continue;
            }

            int amount = mode == ThaumicPatternEncodingMode.INFUSION ? menu.requiredAspectAmount(i)
                    : menu.requiredCrystal(i);
            var tooltip = crystalTooltips[i];
            // Infusion icons sit one pixel lower, matching the y in render.
            int iconY = topPos + imageHeight - 179 + (mode == ThaumicPatternEncodingMode.INFUSION ? 1 : 0);
            // A zero-amount region is still placed at the current x. Because x advances only for
            // positive amounts, the next region lands on the same spot. For amounts 0,3 both
            // regions sit at leftPos+10, and only the second has a tooltip.
            tooltip.setRectangle(16, 16, startX, iconY);
            if (amount > 0) {
                Component label;
                if (mode == ThaumicPatternEncodingMode.INFUSION) {
                    // The label is the capitalized registry path plus the amount, for example path
                    // "fire" with amount 4 gives "Fire x4". If the id does not resolve, the label
                    // is "Aspect x4".
                    var holder = aspectHolder(menu.requiredAspectId(i));
                    label = holder == null
                            ? Component.literal("Aspect x" + amount)
                            : Component
                                    .literal(capitalize(holder.unwrapKey().orElseThrow().location().getPath()) + " x" + amount);
                } else {
                    label = Component
                            .literal(capitalize(TTAspects.PRIMALS.get(i).location().getPath()) + " x" + amount);
                }
                tooltip.setTooltip(Tooltip.create(label));
            } else {
                tooltip.setTooltip(null);
            }
            if (amount > 0) {
                startX += 18;
            }
        }
        aspectOverflowTooltip.setTooltip(null);
        // The overflow region sits at leftPos+10+108, just after six 18-pixel icons. This is where
        // render draws the "..." marker.
        if (mode == ThaumicPatternEncodingMode.INFUSION && menu.requiredAspectCount() > 6) {
            int overflowX = leftPos + 10 + 108;
            int overflowY = topPos + imageHeight - 179 + 1;
            aspectOverflowTooltip.setRectangle(16, 16, overflowX, overflowY);
            List<String> omitted = new ArrayList<>();
            // Lists aspects from index 6 on and skips ids that do not resolve. If none resolve,
            // the region keeps a null tooltip.
            for (int i = 6; i < menu.requiredAspectCount(); i++) {
                var holder = aspectHolder(menu.requiredAspectId(i));
                if (holder != null) {
                    omitted.add(capitalize(holder.unwrapKey().orElseThrow().location().getPath()) + " x"
                            + menu.requiredAspectAmount(i));
                }
            }
            if (!omitted.isEmpty()) {
                aspectOverflowTooltip.setTooltip(Tooltip.create(Component.literal(String.join(", ", omitted))));
            }
        }
        // Clearing is only possible while a ghost recipe is shown. The 8x8 rectangle here
        // overrides the init bounds on every frame.
        clearButton.active = menu.hasGhostRecipe();
        clearButton.setRectangle(8, 8, leftPos + 75, topPos + imageHeight - 157);
        // Encode button and JEI shortcut sit at the same y in both modes. Only the status region
        // moves, to -118 in arcane and -136 in infusion.
        if (mode == ThaumicPatternEncodingMode.ARCANE) {
            encodeButton.setY(topPos + imageHeight - 145);
            jeiShortcut.setY(topPos + imageHeight - 138);
            statusTooltip.setY(topPos + imageHeight - 118);
        } else {
            encodeButton.setY(topPos + imageHeight - 145);
            jeiShortcut.setY(topPos + imageHeight - 138);
            statusTooltip.setY(topPos + imageHeight - 136);
        }
        clearButton.setTooltip(Tooltip.create(
                Component.translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.clear_grid")));
        arcaneModeTab.setSelected(mode == ThaumicPatternEncodingMode.ARCANE);
        infusionModeTab.setSelected(mode == ThaumicPatternEncodingMode.INFUSION);
        infusionScrollbar.setVisible(mode == ThaumicPatternEncodingMode.INFUSION);
        // Tooltip priority: a missing pattern input first, then a failure, then the cost summary.
        encodeButton.active = menu.canEncode();
        if (!menu.hasPatternInput()) {
            encodeButton.setTooltip(Tooltip.create(
                    Component.translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.missing_pattern")));
        } else if (menu.failureOrdinal() > 0
                && menu.failureOrdinal() < ThaumicPatternInspection.Failure.values().length) {
            var failure = ThaumicPatternInspection.Failure.values()[menu.failureOrdinal()];
            encodeButton.setTooltip(Tooltip.create(Component.translatable(
                    "menu.applied_thaumaturgy.thaumic_pattern_encoder.failure." + failure.name().toLowerCase())));
        } else if (mode == ThaumicPatternEncodingMode.INFUSION) {
            encodeButton.setTooltip(Tooltip.create(Component.translatable(
                    "menu.applied_thaumaturgy.thaumic_pattern_encoder.cost.infusion",
                    menu.primaryCost(), menu.secondaryCost())));
        } else {
            encodeButton.setTooltip(Tooltip.create(Component.translatable(
                    "menu.applied_thaumaturgy.thaumic_pattern_encoder.cost.arcane",
                    menu.primaryCost(), menu.secondaryCost())));
        }
    }

    @Override
    public void drawBG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {
        super.drawBG(guiGraphics, offsetX, offsetY, mouseX, mouseY, partialTicks);
        // Only one panel is drawn per mode. The arcane panel is shifted 18 pixels lower than the
        // infusion panel.
        var panel = menu.mode() == ThaumicPatternEncodingMode.INFUSION ? PROCESSING_PANEL : ARCANE_PANEL;
        panel.dest(offsetX + 11,
                offsetY + imageHeight - 175
                        + (menu.mode() == ThaumicPatternEncodingMode.ARCANE ? 18 : 0))
                .blit(guiGraphics);
        // Backgrounds are drawn only for active slots. This hides the grid in infusion mode and
        // hides component rows outside the scroll window.
        drawSlotBackgrounds(guiGraphics, offsetX, offsetY, ThaumicPatternEncoderMenu.GRID);
        drawSlotBackgrounds(guiGraphics, offsetX, offsetY, ThaumicPatternEncoderMenu.INFUSION_CATALYST);
        drawSlotBackgrounds(guiGraphics, offsetX, offsetY, ThaumicPatternEncoderMenu.INFUSION_COMPONENTS);
        drawSlotBackgrounds(guiGraphics, offsetX, offsetY, ThaumicPatternEncoderMenu.PATTERN);
        drawSlotBackgrounds(guiGraphics, offsetX, offsetY, SlotSemantics.ENCODED_PATTERN);
        drawSlotBackgrounds(guiGraphics, offsetX, offsetY, SlotSemantics.CRAFTING_RESULT);
    }

    /**
     * Repositions catalyst and component slots every frame, then sets which are active and applies
     * the scroll shift.
     */
    private void updateInfusionSlots(ThaumicPatternEncodingMode mode) {
        repositionSlots(ThaumicPatternEncoderMenu.INFUSION_CATALYST);
        repositionSlots(ThaumicPatternEncoderMenu.INFUSION_COMPONENTS);
        var catalyst = menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_CATALYST);
        if (!catalyst.isEmpty()) {
            var catalystSlot = catalyst.getFirst();
            if (catalystSlot instanceof AppEngSlot appSlot) {
                appSlot.setActive(mode == ThaumicPatternEncodingMode.INFUSION);
            }
        }
        var components = menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_COMPONENTS);
        // The catalyst is placed relative to component index 1, the middle of the top row. This
        // happens before the loop below shifts the components by scroll, so the catalyst does not
        // move when the list scrolls.
        if (mode == ThaumicPatternEncodingMode.INFUSION && !components.isEmpty()) {
            var middleTop = components.get(1);
            for (var slot : catalyst) {
                slot.x = middleTop.x + 42;
                slot.y = middleTop.y + 40;
            }
        }
        // Only the three component rows inside the scroll window stay active
        for (int i = 0; i < components.size(); i++) {
            var slot = components.get(i);
            // Row is relative to the scroll position. At scroll 2, index 7 gives row 0 (active)
            // and index 3 gives row -1 (inactive). The y shift of 4 - scroll*18 moves the whole
            // list up by 18 pixels per scrolled row.
            int row = i / 3 - infusionScrollbar.getCurrentScroll();
            if (slot instanceof AppEngSlot appSlot) {
                appSlot.setActive(mode == ThaumicPatternEncodingMode.INFUSION && row >= 0 && row < 3);
            }
            slot.y += 4 - infusionScrollbar.getCurrentScroll() * 18;
        }
    }

    /**
     * Places the catalyst and component hint regions over the slots after updateInfusionSlots has
     * moved them. Hints appear only while the slots they describe are empty.
     */
    private void updateInfusionTooltips(ThaumicPatternEncodingMode mode) {
        boolean visible = mode == ThaumicPatternEncodingMode.INFUSION;
        var catalyst = menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_CATALYST);
        var components = menu.getSlots(ThaumicPatternEncoderMenu.INFUSION_COMPONENTS);
        // Outside infusion mode, or when either slot group is missing, both tooltips are cleared.
        // The regions keep their last rectangles.
        if (!visible || catalyst.isEmpty() || components.isEmpty()) {
            catalystTooltip.setTooltip(null);
            componentsTooltip.setTooltip(null);
            return;
        }

        var catalystSlot = catalyst.getFirst();
        catalystTooltip.setRectangle(16, 16, leftPos + catalystSlot.x, topPos + catalystSlot.y);
        // The catalyst hint shows only while the catalyst slot holds no item.
        catalystTooltip.setTooltip(catalystSlot.getItem().isEmpty()
                ? Tooltip.create(Component
                        .translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.catalyst_slot"))
                : null);

        var first = components.getFirst();
        // A 54x54 region from the first component slot covers a 3x3 block of 18-pixel slots. Its
        // hint shows only when every component slot is empty.
        componentsTooltip.setRectangle(54, 54, leftPos + first.x, topPos + first.y);
        boolean empty = components.stream().allMatch(slot -> slot.getItem().isEmpty());
        componentsTooltip.setTooltip(empty
                ? Tooltip.create(Component
                        .translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.component_grid"))
                : null);
    }

    /**
     * Draws one slot background per active slot in the semantic group, offset one pixel up and
     * left of the slot's item position.
     */
    private void drawSlotBackgrounds(GuiGraphics guiGraphics, int offsetX, int offsetY, SlotSemantic semantic) {
        for (var slot : menu.getSlots(semantic)) {
            if (slot.isActive()) {
                Icon.SLOT_BACKGROUND.getBlitter().dest(offsetX + slot.x - 1, offsetY + slot.y - 1).blit(guiGraphics);
            }
        }
    }

    /**
     * Builds a single combined status component. In infusion mode the research word is "Ready"
     * unless the status ordinal is LOCKED or the failure is RESEARCH_LOCKED. In arcane mode the
     * research key prefers research-locked, then no-recipe, then ready.
     */
    private Component statusLabel(ThaumicPatternEncodingMode mode) {
        if (mode == ThaumicPatternEncodingMode.INFUSION) {
            String research =
                    menu.researchStatusOrdinal() != ResearchGateStatus.LOCKED.ordinal()
                                    && menu.failureOrdinal()
                                            != ThaumicPatternInspection.Failure.RESEARCH_LOCKED.ordinal()
                            ? "Ready"
                            : "Locked";
            return Component.translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.status.infusion",
                    menu.primaryCost(), menu.secondaryCost(), research,
                    Component.translatable(menu.hasRemainders()
                            ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.remainders"
                            : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.no_remainders"),
                    Component.translatable(menu.catalystMayChange()
                            ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.catalyst_change"
                            : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.catalyst_stable"));
        }
        String researchKey = menu.failureOrdinal() == ThaumicPatternInspection.Failure.RESEARCH_LOCKED
                .ordinal()
                        ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.research_locked"
                        : menu.failureOrdinal() == ThaumicPatternInspection.Failure.NO_RECIPE.ordinal()
                                ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.no_recipe"
                                : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.research_ready";
        return Component.translatable("menu.applied_thaumaturgy.thaumic_pattern_encoder.status.arcane",
                menu.primaryCost(), Component.translatable(researchKey),
                Component.translatable(menu.hasRemainders()
                        ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.remainders"
                        : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.no_remainders"));
    }

    /**
     * Writes the three named text slots that the screen style places. Infusion fills all three
     * lines. Arcane puts its remainder text in the second line, using the arcane line3 key, and
     * clears the third.
     */
    private void updateStatusLines(ThaumicPatternEncodingMode mode) {
        if (mode == ThaumicPatternEncodingMode.INFUSION) {
            setTextContent("encoder_status", Component.translatable(
                    "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.infusion.line1",
                    menu.primaryCost(), menu.secondaryCost()));
            setTextContent("encoder_status_line2", Component.translatable(
                    "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.infusion.line2",
                    Component.translatable(menu.hasRemainders()
                            ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.remainders"
                            : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.no_remainders")));
            setTextContent("encoder_status_line3", Component.translatable(menu.catalystMayChange()
                    ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.catalyst_change"
                    : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.catalyst_stable"));
        } else {
            String researchKey = menu.failureOrdinal() == ThaumicPatternInspection.Failure.RESEARCH_LOCKED
                    .ordinal()
                            ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.research_locked"
                            : menu.failureOrdinal() == ThaumicPatternInspection.Failure.NO_RECIPE.ordinal()
                                    ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.no_recipe"
                                    : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.research_ready";
            setTextContent("encoder_status", Component.translatable(
                    "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.arcane.line1",
                    menu.primaryCost()));
            setTextContent("encoder_status_line2", Component.translatable(
                    "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.arcane.line3",
                    Component.translatable(menu.hasRemainders()
                            ? "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.remainders"
                            : "menu.applied_thaumaturgy.thaumic_pattern_encoder.status.no_remainders")));
            setTextContent("encoder_status_line3", Component.empty());
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Everything below is drawn after super.render, so it appears over the screen and widgets.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Aspect and primal lookups need a client level. Without one, no overlay is drawn.
        if (minecraft.level == null) {
            return;
        }
        int x = leftPos + 10;
        int y = topPos + imageHeight - 179
                + (menu.mode() == ThaumicPatternEncodingMode.INFUSION ? 1 : 0);
        // In arcane mode only crystal indices 0 to 5 are drawn here.
        int visibleAspects = menu.mode() == ThaumicPatternEncodingMode.INFUSION
                ? Math.min(6, menu.requiredAspectCount())
                : 6;
        for (int i = 0; i < visibleAspects; i++) {
            if (menu.mode() == ThaumicPatternEncodingMode.INFUSION) {
                int amount = menu.requiredAspectAmount(i);
                var holder = aspectHolder(menu.requiredAspectId(i));
                // The icon is skipped, and x is not advanced, when the amount is not positive. An
                // aspect id that does not resolve keeps its place, under its tooltip, undrawn.
                if (amount <= 0) {
                    continue;
                }
                if (holder != null) {
                    AspectRendering.renderGui(guiGraphics, font, x, y, holder, amount);
                }
            } else {
                int amount = menu.requiredCrystal(i);
                if (amount <= 0) {
                    continue;
                }
                // Primal index i is resolved against the level's aspect data before a crystal icon
                // can be made.
                var aspect = Aspects.resolve(minecraft.level, TTAspects.PRIMALS.get(i));
                // A one-item crystal stack is used only as the icon. The required amount is drawn
                // as the count text. A primal that does not resolve keeps its place, undrawn.
                if (aspect != null) {
                    var crystal = EssentiaCrystalAccess.create(aspect, 1);
                    guiGraphics.renderItem(crystal, x, y);
                    guiGraphics.renderItemDecorations(font, crystal, x, y, Integer.toString(amount));
                }
            }
            // Reached only for positive amounts, so icons pack left with no gaps. This matches the
            // tooltip layout in updateBeforeRender.
            x += 18;
        }
        // With more than six required aspects, a grey "..." without shadow follows the last drawn
        // icon. Its tooltip region lists the rest.
        if (menu.mode() == ThaumicPatternEncodingMode.INFUSION
                && menu.requiredAspectCount() > 6) {
            guiGraphics.drawString(font, "...", x + 2, y + 4, 0x404040, false);
        }
        int bookX = leftPos + 148;
        int bookY = firstStatusLineY();
        // The book icon is drawn at the same spot as the research hover region.
        guiGraphics.renderItem(new ItemStack(TTItems.THAUMONOMICON.get()), bookX, bookY);
        var researchStatus = researchStatus();
        if (researchStatus == ResearchGateStatus.NOT_REQUIRED || researchStatus == ResearchGateStatus.UNLOCKED) {
            // Check mark drawn above the book icon
            int green = 0xff55cc55;
            guiGraphics.pose().pushPose();
            // Lifting z by 200 makes the check mark draw above the item that was just rendered.
            // push/pop keeps the shift from leaking into later drawing.
            guiGraphics.pose().translate(0, 0, 200);
            // Three small green rectangles together form the check mark shape in the icon's lower
            // right.
            guiGraphics.fill(bookX + 10, bookY + 11, bookX + 12, bookY + 14, green);
            guiGraphics.fill(bookX + 11, bookY + 13, bookX + 14, bookY + 16, green);
            guiGraphics.fill(bookX + 13, bookY + 10, bookX + 15, bookY + 14, green);
            guiGraphics.pose().popPose();
        }
    }

    /**
     * Turns the synced ordinal back into an enum. Negative or too-large ordinals give null, and
     * callers treat null as not passed.
     */
    private ResearchGateStatus researchStatus() {
        int ordinal = menu.researchStatusOrdinal();
        var values = ResearchGateStatus.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }

    /**
     * Returns null for a negative id, no level, a missing aspect registry, or an id with no
     * holder.
     */
    private Holder<IAspect> aspectHolder(int id) {
        if (id < 0 || minecraft.level == null) {
            return null;
        }
        return minecraft.level.registryAccess().registry(IAspect.REGISTRY_KEY)
                .flatMap(registry -> registry.getHolder(id))
                .orElse(null);
    }

    /**
     * Maps a y from the 291-pixel layout onto the current GUI bottom. With authoredY 100 and
     * imageHeight 291 this gives topPos+291+100-291-1 = topPos+99.
     */
    private int authoredTopY(int authoredY) {
        return topPos + imageHeight + authoredY - AUTHORED_GUI_HEIGHT - 1;
    }

    /**
     * The y of the first status line and of the book icon, 201 pixels above the bottom. With
     * imageHeight 291 this is topPos+90.
     */
    private int firstStatusLineY() {
        return topPos + imageHeight - 201;
    }

    /**
     * Uppercases only the first character, so "fire" becomes "Fire". An empty string is returned
     * unchanged.
     */
    private static String capitalize(String value) {
        return value.isEmpty() ? value : Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    private IconButton iconButton(Icon icon, int action, int x, int y) {
        return iconButton(icon, action, x, y, false);
    }

    /**
     * The click sends the action id with this menu's container id to the server through the game
     * mode. A compact button is half size with no background. The message is empty because the
     * icon carries the meaning.
     */
    private IconButton iconButton(Icon icon, int action, int x, int y, boolean compact) {
        IconButton button = new IconButton(ignored -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action)) {
            @Override
            protected Icon getIcon() {
                return icon;
            }
        };
        button.setMessage(Component.empty());
        button.setRectangle(16, 16, x, y);
        button.setHalfSize(compact);
        button.setDisableBackground(compact);
        return button;
    }

    /**
     * The tab click also sends its action id to the server. Tabs use the horizontal style at a
     * fixed 22x22 size.
     */
    private TabButton modeTab(ItemStack icon, Component label, int action, int x, int y) {
        TabButton button = new TabButton(icon, label,
                ignored -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action));
        button.setStyle(TabButton.Style.HORIZONTAL);
        button.setRectangle(22, 22, x, y);
        return button;
    }
}
