// Stand-in for AE2's PatternProviderLogicHost: the block entity or part that a pattern provider's logic lives in.
package appeng.helpers.patternprovider;

import appeng.api.stacks.AEItemKey;
import appeng.menu.MenuOpener;
import appeng.menu.implementations.PatternProviderMenu;
import appeng.menu.locator.MenuHostLocator;

import java.util.EnumSet;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface PatternProviderLogicHost {
    PatternProviderLogic getLogic();

    /** The block entity the provider is in (for a part: its host's). */
    BlockEntity getBlockEntity();

    /** The sides patterns are pushed to. */
    EnumSet<Direction> getTargets();

    void saveChanges();

    AEItemKey getTerminalIcon();

    ItemStack getMainMenuIcon();

    default void openMenu(Player player, MenuHostLocator locator) {
        MenuOpener.open(PatternProviderMenu.TYPE, player, locator);
    }
}
