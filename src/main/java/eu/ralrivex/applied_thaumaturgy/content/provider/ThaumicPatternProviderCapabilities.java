/*
 * Registers two capabilities for the thaumic pattern provider block entity on every side: the
 * entity itself as its in-world grid node host, and its logic's return inventory as its generic
 * internal inventory.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import appeng.api.AECapabilities;

import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;

import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ThaumicPatternProviderCapabilities {
    private ThaumicPatternProviderCapabilities() {
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModBlockEntities.THAUMIC_PATTERN_PROVIDER.get(),
                (blockEntity, side) -> blockEntity);
        event.registerBlockEntity(
                AECapabilities.GENERIC_INTERNAL_INV,
                ModBlockEntities.THAUMIC_PATTERN_PROVIDER.get(),
                (blockEntity, side) -> blockEntity.getLogic().getReturnInv());
    }
}
