// Stand-in for AE2's ISubMenu: a menu opened from a host's main menu, which knows where its host is.
package appeng.menu;

import appeng.menu.locator.MenuHostLocator;

public interface ISubMenu {
    MenuHostLocator getLocator();
}
