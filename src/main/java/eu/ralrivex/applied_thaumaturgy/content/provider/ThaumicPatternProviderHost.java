/*
 * Describes what InfusionPatternAutomation needs from the block entity that owns it: the grid
 * node, the push and busy entry points and the result notification. It also derives the level,
 * position and removal state from getBlockEntity().
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;
import appeng.helpers.patternprovider.PatternProviderLogicHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

interface ThaumicPatternProviderHost extends PatternProviderLogicHost {
    IManagedGridNode providerNode();

    boolean pushInfusionPattern(
            IPatternDetails pattern,
            KeyCounter[] inputs,
            Direction ejectionDirection);

    void infusionResultStaged();

    boolean infusionBusy();

    /**
     * The level can be null or a client level; the automation's instanceof ServerLevel checks
     * reject both.
     */
    default Level providerLevel() {
        return getBlockEntity().getLevel();
    }

    default boolean providerRemoved() {
        return getBlockEntity().isRemoved();
    }

    default BlockPos providerPos() {
        return getBlockEntity().getBlockPos();
    }
}
