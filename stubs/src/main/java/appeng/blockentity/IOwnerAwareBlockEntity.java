// Stand-in for AE2's IOwnerAwareBlockEntity: a block entity that takes the player who placed it as its owner.
package appeng.blockentity;

import net.minecraft.world.entity.player.Player;

public interface IOwnerAwareBlockEntity {
    void setOwner(Player owner);
}
