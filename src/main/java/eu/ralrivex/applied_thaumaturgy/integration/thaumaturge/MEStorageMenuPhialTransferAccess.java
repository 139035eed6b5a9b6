package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import net.minecraft.server.level.ServerPlayer;

/** Mixin-provided entry point for phial transfers from an ME storage menu. */
public interface MEStorageMenuPhialTransferAccess {
    /**
     * The prefixed name keeps this apart from the members of the menu class it is mixed into.
     */
    void appliedThaumaturgy$transferPhials(ServerPlayer player, int menuId,
                                           int slotIndex, boolean storeAsItems);
}
