// Stand-in for AE2's IActionSource: who started a network operation (a player, a machine, or nobody).
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public interface IActionSource {
    static IActionSource empty() {
        return new Source(Optional.empty(), Optional.empty());
    }

    static IActionSource ofPlayer(Player player, IActionHost host) {
        return new Source(Optional.of(player), Optional.ofNullable(host));
    }

    record Source(Optional<Player> player, Optional<IActionHost> machine) implements IActionSource {
    }
}
