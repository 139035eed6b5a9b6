// Stand-in for AE2's IGridNode: one node of a grid, active while the grid has power.
package appeng.api.networking;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface IGridNode {
    @Nullable IGrid getGrid();

    boolean isPowered();

    boolean isActive();

    @Nullable UUID getOwningPlayerProfileId();
}
