/*
 * Asks the server to transfer the phials in one slot of the player's open ME storage menu, with a
 * flag to store them as items. The codec encodes the menu id and slot index as var-ints and the
 * flag as a boolean. On the server thread the handler checks the player, that the open menu is an
 * ME storage menu and that its id matches, then delegates to the transfer method the menu exposes
 * through MEStorageMenuPhialTransferAccess.
 */
package eu.ralrivex.applied_thaumaturgy.network;

import appeng.menu.me.common.MEStorageMenu;

import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.MEStorageMenuPhialTransferAccess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ServerboundTransferPhialsPayload(int menuId, int slotIndex,
        boolean storeAsItems) implements CustomPacketPayload {

    public static final Type<ServerboundTransferPhialsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "transfer_phials"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundTransferPhialsPayload> STREAM_CODEC = StreamCodec
            .composite(ByteBufCodecs.VAR_INT, ServerboundTransferPhialsPayload::menuId,
                    ByteBufCodecs.VAR_INT, ServerboundTransferPhialsPayload::slotIndex,
                    ByteBufCodecs.BOOL, ServerboundTransferPhialsPayload::storeAsItems,
                    ServerboundTransferPhialsPayload::new);

    public static void handle(ServerboundTransferPhialsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The id check drops requests aimed at a menu that has since been closed or replaced
            // by another.
            if (!(context.player() instanceof ServerPlayer player)
                    || !(player.containerMenu instanceof MEStorageMenu storageMenu)
                    || player.containerMenu.containerId != payload.menuId) {
                return;
            }

            // A storage menu that does not implement the access interface leaves the request
            // unhandled, and nothing is moved.
            if (storageMenu instanceof MEStorageMenuPhialTransferAccess access) {
                access.appliedThaumaturgy$transferPhials(player, payload.menuId, payload.slotIndex,
                        payload.storeAsItems);
            }
        });
    }

    @Override
    public Type<ServerboundTransferPhialsPayload> type() {
        return TYPE;
    }
}
