// Stand-in for AE2's ILinkStatus: whether a terminal reaches its network.
package appeng.api.storage;

import appeng.api.networking.IManagedGridNode;

public interface ILinkStatus {
    boolean connected();

    /** The node's state at the time of the call: connected while the node is active. */
    static ILinkStatus ofManagedNode(IManagedGridNode node) {
        return new Status(node.isActive());
    }

    record Status(boolean connected) implements ILinkStatus {
    }
}
