// Stand-in for NeoForge's PacketDistributor: a serverbound payload is written to bytes by its registered codec, read back, and handled for the client's player (Minecraft.getInstance().player).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * This runs synchronously, so every handler has finished before it returns; NeoForge only
     * queues the packet on the connection, and the server handles it later.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (CustomPacketPayload p : payloads) deliver(p);
    }

    private static void deliver(CustomPacketPayload payload) {
        Player player = Minecraft.getInstance().player;
        if (player == null) throw new IllegalStateException("No client player to send " + payload.type().id() + " from");
        var registration = PayloadRegistrar.serverbound(payload.type());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the server");
        handle(registration, payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, Player player) {
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " unread bytes");
        IPayloadContext context = () -> player;
        registration.handler().handle(received, context);
    }
}
