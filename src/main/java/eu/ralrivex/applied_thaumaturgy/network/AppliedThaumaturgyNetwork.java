/*
 * Registers the mod's two client-to-server payloads when NeoForge fires payload-handler
 * registration on the mod bus. Both share one protocol version, and each pairs its type id, stream
 * codec and static handle method, so incoming packets are decoded and dispatched on the server.
 */
package eu.ralrivex.applied_thaumaturgy.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@EventBusSubscriber(modid = "applied_thaumaturgy", bus = EventBusSubscriber.Bus.MOD)
public final class AppliedThaumaturgyNetwork {
    /**
     * Version string handed to the registrar for both payloads.
     */
    private static final String VERSION = "1";

    private AppliedThaumaturgyNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        var registrar = event.registrar(VERSION);
        registrar.playToServer(
            ServerboundSetThaumicPatternGridPayload.TYPE,
            ServerboundSetThaumicPatternGridPayload.STREAM_CODEC,
            ServerboundSetThaumicPatternGridPayload::handle);
        registrar.playToServer(
            ServerboundTransferPhialsPayload.TYPE,
            ServerboundTransferPhialsPayload.STREAM_CODEC,
            ServerboundTransferPhialsPayload::handle);
    }
}
