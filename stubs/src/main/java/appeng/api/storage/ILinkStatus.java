// Stand-in for AE2's ILinkStatus: whether a terminal reaches its network, and why not.
package appeng.api.storage;

import appeng.api.networking.IManagedGridNode;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public interface ILinkStatus {
    boolean connected();

    /** Why the link is down; null while connected. */
    @Nullable Component statusDescription();

    /** The node's state at the time of the call: connected while the node is active. */
    static ILinkStatus ofManagedNode(IManagedGridNode node) {
        if (node.isActive()) return new Status(true, null);
        return new Status(false, Component.translatable(node.getNode() == null
                ? "gui.ae2.Disconnected" : "gui.ae2.NoPower"));
    }

    record Status(boolean connected, @Nullable Component statusDescription) implements ILinkStatus {
    }
}
