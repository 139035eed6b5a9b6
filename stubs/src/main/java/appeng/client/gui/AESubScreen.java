// Stand-in for AE2's AESubScreen: a screen over the same menu as its parent screen, with a style of its own.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;

public class AESubScreen<C extends AEBaseMenu, P extends AEBaseScreen<C>> extends AEBaseScreen<C> {
    private final P parent;

    public AESubScreen(P parent, String stylePath) {
        super(parent.getMenu(), parent.getMenu().getPlayerInventory(), parent.getTitle(), ScreenStyle.load(stylePath));
        this.parent = parent;
    }

    protected void returnToParent() {
        switchToScreen(parent);
    }
}
