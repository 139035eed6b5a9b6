/*
 * Registers NeoForge block entity capabilities. The vis relay interface serves as an AE2 in-world
 * grid node host and a vis relay source. The ME essentia jar serves as an aspect container and a
 * grid node host. Each provider returns the block entity itself, whatever the side or context, so
 * these block entities must implement the matching capability interfaces.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.AECapabilities;

import com.leclowndu93150.thaumaturge.api.aspect.AspectCapabilities;
import com.leclowndu93150.thaumaturge.api.aura.VisRelayCapabilities;

import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;

import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Registers the capabilities of the vis relay interface and the ME essentia jar.
 */
public final class ThaumaturgeCapabilities {
    private ThaumaturgeCapabilities() {}

    /**
     * Has effect only when invoked with the capability registration event.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModBlockEntities.VIS_RELAY_INTERFACE.get(), (blockEntity, context) -> blockEntity);
        event.registerBlockEntity(VisRelayCapabilities.SOURCE,
                ModBlockEntities.VIS_RELAY_INTERFACE.get(), (blockEntity, context) -> blockEntity);
        event.registerBlockEntity(AspectCapabilities.CONTAINER,
                ModBlockEntities.ME_ESSENTIA_JAR.get(), (blockEntity, side) -> blockEntity);
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModBlockEntities.ME_ESSENTIA_JAR.get(), (blockEntity, context) -> blockEntity);
    }
}
