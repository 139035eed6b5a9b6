// Stand-in for NeoForge's PayloadRegistrar: records each payload type's stream codec and handler (serverbound here).
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> SERVERBOUND = new ConcurrentHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The version is only stored here; NeoForge also compares it with the other side when the
        // connection is negotiated.
        var registration = new Registration<>(type, codec, handler, version);
        if (SERVERBOUND.putIfAbsent(type.id(), registration) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        return this;
    }

    /** The serverbound registration of a payload type, or null if none was made. */
    @Nullable
    public static Registration<?> serverbound(CustomPacketPayload.Type<?> type) { return SERVERBOUND.get(type.id()); }

    /**
     * This getter exists only in this stub.
     */
    public static java.util.Set<ResourceLocation> serverboundIds() { return java.util.Set.copyOf(SERVERBOUND.keySet()); }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {}
}
