// Stand-in for AE2's ICraftingGridMenu: a menu with a 3x3 crafting grid that a recipe can fill.
package appeng.helpers;

import appeng.api.inventories.InternalInventory;

public interface ICraftingGridMenu {
    InternalInventory getCraftingMatrix();
}
