// Stand-in for AE2's MenuHostLocator: finds the object a menu was opened for, in the player's level.
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public interface MenuHostLocator {
    <T> @Nullable T locate(Player player, Class<T> hostInterface);
}
