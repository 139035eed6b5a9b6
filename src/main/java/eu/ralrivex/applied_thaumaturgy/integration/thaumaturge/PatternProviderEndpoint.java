/*
 * Finds the AE2 pattern provider that faces a crafting machine and packs its return inventory,
 * active grid node and owning player into one record. resolve turns a machine position and
 * direction into the provider position and the face pointing back at the machine, then hands off
 * to at. at tries three sources in turn: this mod's provider block, then this mod's provider part
 * on that face of a part host, then any block with AE2's generic internal inventory and a grid
 * node on that side. Every failure logs a debug line and returns null. Success needs a loaded
 * chunk, an active node, an insertable return inventory and a non-null owner.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.AECapabilities;
import appeng.api.behaviors.GenericInternalInventory;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.parts.IPartHost;
import appeng.api.parts.PartHelper;

import eu.ralrivex.applied_thaumaturgy.content.provider.PatternProviderDebugLog;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderBlockEntity;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderPart;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/// Resolves a pattern-provider side to the two capabilities that Thaumaturge's
/// native bridges require: an insertable return inventory and an AE2 grid owner.
///
/// @param position          absolute provider host or part position
/// @param sideTowardMachine provider face that points to the crafting machine
/// @param returnInventory   provider's return inventory
/// @param node              active grid node of the provider
/// @param owner             owning player of the grid node
public record PatternProviderEndpoint(BlockPos position, Direction sideTowardMachine,
                                      GenericInternalInventory returnInventory,
                                      IGridNode node, UUID owner) {

    /// Resolves a provider located on the face of `machinePos` in
    /// `directionTowardProvider`. Returns `null` when no insertable AE2 return
    /// inventory or node side owns that face.
    public static @Nullable PatternProviderEndpoint resolve(
            ServerLevel level, BlockPos machinePos, Direction directionTowardProvider) {
        // Example: a machine at (0,64,0) with directionTowardProvider EAST gives a provider at
        // (1,64,0) whose WEST face points back at the machine.
        BlockPos providerPos = machinePos.relative(directionTowardProvider);
        Direction providerSide = directionTowardProvider.getOpposite();
        return at(level, providerPos, providerSide);
    }

    public static @Nullable PatternProviderEndpoint at(
            ServerLevel level, BlockPos providerPos, Direction providerSide) {
        // Checked first, so the block entity and capability lookups below run only on a loaded
        // chunk.
        if (!level.hasChunkAt(providerPos)) {
            PatternProviderDebugLog.log(
                    "endpoint unavailable: provider chunk not loaded; providerPos={}",
                    providerPos);
            return null;
        }

        // For the block form the main node serves every face; providerSide is only stored, not
        // used to pick the node.
        if (level.getBlockEntity(providerPos)
                instanceof ThaumicPatternProviderBlockEntity provider) {
            var returnInv = provider.getLogic().getReturnInv();
            IGridNode node = provider.getMainNode().getNode();
            // All three must hold; canInsert is called again only to put its value in the log
            // line.
            if (node == null || !node.isActive() || !returnInv.canInsert()) {
                PatternProviderDebugLog.log(
                        "endpoint unavailable: custom block provider node/return inventory invalid; pos={}, side={}, node={}, insertable={}",
                        providerPos, providerSide, node, returnInv.canInsert());
                return null;
            }
            var owner = node.getOwningPlayerProfileId();
            // A node without an owning profile cannot fill the owner field, so the endpoint is
            // refused.
            if (owner == null) {
                PatternProviderDebugLog.log(
                        "endpoint unavailable: custom block provider has no owner; pos={}",
                        providerPos);
                return null;
            }
            return new PatternProviderEndpoint(providerPos.immutable(), providerSide,
                    returnInv, node, owner);
        }

        if (level.getBlockEntity(providerPos) instanceof IPartHost) {
            // Only the part on providerSide counts; a missing or different part falls through to
            // the generic path below.
            var part = PartHelper.getPart(level, providerPos, providerSide);
            if (part instanceof ThaumicPatternProviderPart providerPart) {
                var returnInv = providerPart.getLogic().getReturnInv();
                // The part's own provider node is used, not a node of the host as a whole.
                IGridNode node = providerPart.providerNode().getNode();
                if (node == null || !node.isActive() || !returnInv.canInsert()) {
                    PatternProviderDebugLog.log(
                            "endpoint unavailable: custom part provider node/return inventory invalid; pos={}, side={}, node={}, insertable={}",
                            providerPos, providerSide, node, returnInv.canInsert());
                    return null;
                }
                var owner = node.getOwningPlayerProfileId();
                if (owner == null) {
                    PatternProviderDebugLog.log(
                            "endpoint unavailable: custom part provider has no owner; pos={}, side={}",
                            providerPos, providerSide);
                    return null;
                }
                return new PatternProviderEndpoint(providerPos.immutable(), providerSide,
                        returnInv, node, owner);
            }
        }

        // Generic fallback for any block that exposes AE2's generic internal inventory on this
        // side.
        var returnInv = level.getCapability(
                AECapabilities.GENERIC_INTERNAL_INV, providerPos, providerSide);
        if (returnInv == null || !returnInv.canInsert()) {
            PatternProviderDebugLog.log(
                    "endpoint unavailable: no insertable generic return inventory; pos={}, side={}, inventory={}",
                    providerPos, providerSide, returnInv);
            return null;
        }

        // Use the node on the provider's side of the host, not the host as a whole.
        IInWorldGridNodeHost nodeHost = GridHelper.getNodeHost(level, providerPos);
        if (nodeHost == null) {
            PatternProviderDebugLog.log(
                    "endpoint unavailable: no AE2 grid node host; pos={}, side={}",
                    providerPos, providerSide);
            return null;
        }
        // The node for providerSide only; an inactive or absent node there refuses the endpoint
        // even if the host has others.
        IGridNode node = nodeHost.getGridNode(providerSide);
        if (node == null || !node.isActive()) {
            PatternProviderDebugLog.log(
                    "endpoint unavailable: part-side grid node inactive/missing; pos={}, side={}",
                    providerPos, providerSide);
            return null;
        }
        var owner = node.getOwningPlayerProfileId();
        if (owner == null) {
            PatternProviderDebugLog.log(
                    "endpoint unavailable: grid node has no owning player; pos={}, side={}",
                    providerPos, providerSide);
            return null;
        }
        // The position is stored immutable so the record does not share a BlockPos that callers
        // might mutate.
        return new PatternProviderEndpoint(providerPos.immutable(), providerSide,
                returnInv, node, owner);
    }
}
