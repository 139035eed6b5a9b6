/*
 * Registers the Arcane Terminal block entity with NeoForge as an AE in-world grid node host, so
 * the ME network can locate its node.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.api.AECapabilities;

import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;

import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ArcaneCapabilities
{
    private ArcaneCapabilities() {}

    public static void registerCapabilities(RegisterCapabilitiesEvent event)
    {
        event.registerBlockEntity(
                AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModBlockEntities.ARCANE_TERMINAL.get(),
                (blockEntity, side) -> blockEntity
        );
    }
}
