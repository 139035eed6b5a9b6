// Stand-in for AE2's IActionHost: a machine or part that acts on the network through a node.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

import org.jetbrains.annotations.Nullable;

public interface IActionHost {
    @Nullable IGridNode getActionableNode();
}
