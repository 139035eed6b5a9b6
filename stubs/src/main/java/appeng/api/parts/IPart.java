// Stand-in for AE2's IPart: something mounted on one side of a cable bus.
package appeng.api.parts;

import org.jetbrains.annotations.Nullable;

public interface IPart {
    @Nullable IPartHost getHost();
}
