/*
 * Lets an AE2 pattern provider run arcane patterns on a placed arcane workbench, acting as the
 * provider's owner. pushPattern checks the pattern type and level, finds the provider and its
 * online owner, and rebuilds the delivered grid and crystals. The inspection and a preview must
 * both agree with the encoded pattern before anything is crafted. The craft then runs in a root
 * transaction with an ArcanePatternCraftingStore, which puts the results into the provider's
 * return inventory. The transaction is committed only when the craft reports success, and crafting
 * effects play after that.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;

import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneWorkbenchContext;
import com.leclowndu93150.thaumaturge.api.transaction.Transaction;
import com.leclowndu93150.thaumaturge.content.workbench.BlockEntityArcaneWorkbench;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneCraftingEffects;
import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneInputSnapshot;
import eu.ralrivex.applied_thaumaturgy.content.pattern.ArcanePatternDetails;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/** Executes one arcane pattern atomically through the workbench's ArcaneCraftingTransaction
 *  on behalf of the pattern provider's owner. */
public final class ArcaneWorkbenchCraftingMachine implements ICraftingMachine {
    private final BlockEntityArcaneWorkbench workbench;

    public ArcaneWorkbenchCraftingMachine(BlockEntityArcaneWorkbench workbench) {
        this.workbench = workbench;
    }

    @Override public PatternContainerGroup getCraftingMachineInfo() {
        return new PatternContainerGroup(
                AEItemKey.of(TTItems.ARCANE_WORKBENCH.get()),
                Component.translatable("block.thaumaturge.arcane_workbench"),
                List.of(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.native_workbench")));
    }

    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs,
                               Direction ejectionDirection) {
        if (!(patternDetails instanceof ArcanePatternDetails arcanePattern)
                || !(workbench.getLevel() instanceof ServerLevel level) || workbench.isRemoved()) return false;
        // The provider facing the ejection side supplies both the owning player and the return
        // inventory for results.
        var endpoint = PatternProviderEndpoint.resolve(level, workbench.getBlockPos(), ejectionDirection);
        if (endpoint == null) return false;
        var player = level.getServer().getPlayerList().getPlayer(endpoint.owner());
        // An offline owner, or an owner in another dimension, rejects the push.
        if (player == null || player.serverLevel() != level) return false;
        var delivered = arcanePattern.deliveredInput(inputs);
        // A null value means the delivered inputs do not fit this arcane pattern.
        if (delivered == null) return false;
        var input = new ArcaneInputSnapshot(delivered.grid(), delivered.crystals(), ItemStack.EMPTY, player);
        // The context carries a UUID derived from this workbench's location, so repeated pushes to
        // the same workbench share one host identity.
        var context = ArcaneWorkbenchContext.placed(player, workbench.getBlockPos(),
                stableHostIdentity(level, workbench), endpoint.owner());
        var inspection = ArcaneCraftingTransaction.inspect(context, player, input);
        // The inspection must still match the encoded data, so a recipe that changed since
        // encoding is not run.
        if (!arcanePattern.data().matchesInspection(inspection)) return false;
        var store = new ArcanePatternCraftingStore(delivered.grid(), arcanePattern.data(), endpoint.returnInventory());
        // The preview runs without a transaction. Its output and remainders must equal the encoded
        // ones, or the result would differ from what the crafting plan expects.
        var preview = ArcaneCraftingTransaction.preview(context, player, input);
        if (!preview.successful() || !ItemStack.matches(arcanePattern.data().output(), preview.output())
                || !ItemStack.listMatches(arcanePattern.data().remainders(), preview.remainders())) {
            return false;
        }
        ArcaneCraftingTransaction.Result result;
        // Commit happens only on success, so a failed craft never confirms the store's inventory
        // changes.
        try (var transaction = Transaction.openRoot()) {
            result = ArcaneCraftingTransaction.craft(context, player, input, store, transaction);
            if (result.successful()) transaction.commit();
        }
        if (!result.successful()) return false;
        // Effects play only after the transaction has closed with a successful craft.
        ArcaneCraftingEffects.successfulCraft(level, workbench.getBlockPos());
        return true;
    }

    @Override public boolean acceptsPlans() {
        return workbench.getLevel() instanceof ServerLevel && !workbench.isRemoved();
    }

    /**
     * Builds a name-based UUID from the dimension id and packed position. The same workbench
     * always yields the same UUID, while a different position or dimension yields a different one.
     */
    private static UUID stableHostIdentity(ServerLevel level, BlockEntityArcaneWorkbench workbench) {
        String identity = level.dimension().location() + "@" + workbench.getBlockPos().asLong();
        return UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8));
    }

}
