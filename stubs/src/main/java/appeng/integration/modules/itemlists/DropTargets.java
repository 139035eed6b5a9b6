// Stand-in for AE2's DropTargets: the ghost (filter) slots of an AE2 screen as drop targets for dragged ingredients.
package appeng.integration.modules.itemlists;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.client.gui.AEBaseScreen;
import appeng.menu.slot.FakeSlot;
import appeng.util.ConfigMenuInventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.inventory.Slot;

public final class DropTargets {
    private DropTargets() {
    }

    public static List<DropTarget> getTargets(AEBaseScreen<?> screen) {
        List<DropTarget> targets = new ArrayList<>();
        for (Slot slot : screen.getMenu().slots) {
            if (slot instanceof FakeSlot fake && fake.isActive()) {
                Rect2i area = new Rect2i(screen.getGuiLeft() + slot.x, screen.getGuiTop() + slot.y, 16, 16);
                targets.add(new FakeSlotTarget(area, fake));
            }
        }
        return targets;
    }

    /** Config slots take any key they allow; other ghost slots take items only. */
    private record FakeSlotTarget(Rect2i area, FakeSlot slot) implements DropTarget {
        @Override
        public boolean canDrop(GenericStack stack) {
            if (slot.getInventory() instanceof ConfigMenuInventory config) {
                return config.getDelegate().isAllowedIn(slot.getContainerSlot(), stack.what());
            }
            return stack.what() instanceof AEItemKey item && slot.mayPlace(item.toStack());
        }

        @Override
        public boolean drop(GenericStack stack) {
            if (!canDrop(stack)) return false;
            if (slot.getInventory() instanceof ConfigMenuInventory config) {
                config.getDelegate().setStack(slot.getContainerSlot(), stack);
            } else {
                slot.setFilterTo(((AEItemKey) stack.what()).toStack());
            }
            return true;
        }
    }
}
