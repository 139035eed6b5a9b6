// Stand-in for AE2's InternalInventoryHost: the owner an AppEngInternalInventory tells about its changes.
package appeng.util.inv;

public interface InternalInventoryHost {
    void saveChangedInventory(AppEngInternalInventory inv);

    default void onChangeInventory(AppEngInternalInventory inv, int slot) {
    }

    default boolean isClientSide() {
        return false;
    }
}
