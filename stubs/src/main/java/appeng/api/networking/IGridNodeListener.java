// Stand-in for AE2's IGridNodeListener: callbacks from a managed node to its owner.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    /** The node's saved state changed (e.g. its owner); the owner should mark itself for saving. */
    void onSaveChanges(T nodeOwner, IGridNode node);
}
