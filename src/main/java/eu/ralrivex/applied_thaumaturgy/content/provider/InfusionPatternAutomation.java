/*
 * Runs at most one infusion craft at a time for a pattern provider. push validates the world and
 * the inputs, checks them against the encoded recipe through the native inspection, places the
 * items on the altar pedestals, starts the matrix, and records a job. tick then moves that job
 * along: RUNNING waits for the matrix to stop and verifies what it left; WAITING_OUTPUT moves the
 * result and the component leftovers into the provider's return inventory; FAILED holds the
 * provider until the altar is clear. The job field is the only state. It is persisted through
 * save/load, and every change to it calls saveChanges so the change is written out.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;

import com.leclowndu93150.thaumaturge.api.recipe.InfusionCraftingTransaction;
import com.leclowndu93150.thaumaturge.api.recipe.InfusionMatrixContext;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityInfusionMatrix;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityPedestal;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgy;
import eu.ralrivex.applied_thaumaturgy.content.infusion.InfusionAltarLayout;
import eu.ralrivex.applied_thaumaturgy.content.infusion.InfusionAutomationJob;
import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternDetails;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.PatternProviderEndpoint;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.PatternProviderOutput;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Owns the transactional automation state for one Pattern-Provider-shaped infusion endpoint.
 */
final class InfusionPatternAutomation {
    /**
     * The host supplies the level, position, grid node and removal flag, and receives saveChanges
     * and infusionResultStaged callbacks.
     */
    private final ThaumicPatternProviderHost provider;
    /**
     * Null means idle. When set, it holds everything tick needs to verify and return the craft
     * after a reload, without the original pattern or inputs.
     */
    @Nullable
    private InfusionAutomationJob job;

    InfusionPatternAutomation(ThaumicPatternProviderHost provider) {
        this.provider = provider;
    }

    /**
     * True for every state of the job, including FAILED, so a failed craft keeps the provider busy
     * until the job is released.
     */
    boolean isBusy() {
        return job != null;
    }

    /**
     * Every rejection returns false, and no check that runs before stageAndStart changes the
     * world. The cheap checks on pattern type, level, removal, an existing job, node activity and
     * server stop come before any block or grid lookups.
     */
    boolean push(IPatternDetails pattern, KeyCounter[] inputs, Direction ejectionDirection) {
        if (!(pattern instanceof InfusionPatternDetails infusionPattern)) {
            PatternProviderDebugLog.log(
                    "infusion rejected: wrong pattern type {}; targetDirection={}",
                    pattern.getClass().getName(),
                    ejectionDirection);
            return false;
        }
        if (!(provider.providerLevel() instanceof ServerLevel level)) {
            PatternProviderDebugLog.log(
                    "infusion rejected: provider has no server level; providerPos={}",
                    provider.providerPos());
            return false;
        }
        if (provider.providerRemoved()) {
            PatternProviderDebugLog.log(
                    "infusion rejected: provider removed; providerPos={}",
                    provider.providerPos());
            return false;
        }
        // Only one job per provider; a second push is refused even if it targets another matrix.
        if (job != null) {
            PatternProviderDebugLog.log(
                    "infusion rejected: provider already owns job {}; providerPos={}",
                    job.state(),
                    provider.providerPos());
            return false;
        }
        if (!provider.providerNode().isActive()) {
            PatternProviderDebugLog.log(
                    "infusion rejected: provider node inactive; providerPos={}",
                    provider.providerPos());
            return false;
        }
        if (AppliedThaumaturgy.isServerStopping()) {
            PatternProviderDebugLog.log(
                    "infusion rejected: integrated/dedicated server stopping; providerPos={}",
                    provider.providerPos());
            return false;
        }
        // The matrix sits on the side opposite the ejection direction. For example, a provider at
        // (0,64,0) with ejection NORTH looks at SOUTH, which is (0,64,1).
        var matrixPos = provider.providerPos().relative(ejectionDirection.getOpposite());
        // Checked before getBlockEntity so the lookups below only run against a loaded chunk.
        if (!level.hasChunkAt(matrixPos)) {
            PatternProviderDebugLog.log(
                    "infusion rejected: matrix chunk unavailable; matrixPos={}",
                    matrixPos);
            return false;
        }
        if (!(level.getBlockEntity(matrixPos) instanceof BlockEntityInfusionMatrix matrix)) {
            PatternProviderDebugLog.log(
                    "infusion rejected: target is not a Runic Matrix; matrixPos={}, actual={}",
                    matrixPos,
                    level.getBlockEntity(matrixPos));
            return false;
        }
        if (!matrix.isActive()) {
            PatternProviderDebugLog.log(
                    "infusion rejected: matrix inactive; matrixPos={}",
                    matrixPos);
            return false;
        }
        if (matrix.isCrafting()) {
            PatternProviderDebugLog.log(
                    "infusion rejected: matrix already crafting; matrixPos={}",
                    matrixPos);
            return false;
        }

        // The endpoint is resolved from the matrix position. The log reports the side as seen from
        // the provider, which is why it uses getOpposite.
        var endpoint = PatternProviderEndpoint.resolve(
                level,
                matrixPos,
                ejectionDirection);
        if (endpoint == null) {
            PatternProviderDebugLog.log(
                    "infusion rejected: could not resolve adjacent provider endpoint; providerPos={}, side={}",
                    provider.providerPos(),
                    ejectionDirection.getOpposite());
            return false;
        }
        if (provider.providerNode().getGrid() == null) {
            PatternProviderDebugLog.log(
                    "infusion rejected: provider has no grid; providerPos={}",
                    provider.providerPos());
            return false;
        }
        // The grids are compared by reference: the matrix-side endpoint must sit on the very same
        // grid instance as this provider.
        if (endpoint.node().getGrid() != provider.providerNode().getGrid()) {
            PatternProviderDebugLog.log(
                    "infusion rejected: matrix and provider are on different grids; matrixPos={}, providerPos={}",
                    matrixPos,
                    endpoint.position());
            return false;
        }
        // The owner's UUID must belong to a player who is online and in this level, because both
        // inspect and start take a ServerPlayer.
        var player = level.getServer().getPlayerList().getPlayer(endpoint.owner());
        if (player == null || player.serverLevel() != level) {
            PatternProviderDebugLog.log(
                    "infusion rejected: provider owner is not online in matrix dimension; owner={}, dimension={}",
                    endpoint.owner(),
                    level.dimension().location());
            return false;
        }
        // A null result means the delivered stacks do not match the pattern's catalyst and
        // components, so nothing is staged.
        var delivered = infusionPattern.deliveredInput(inputs);
        if (delivered == null) {
            PatternProviderDebugLog.log(
                    "infusion rejected: delivered inputs do not match encoded catalyst/components; pattern={}, inputSlots={}",
                    infusionPattern.data().recipeId(),
                    inputs.length);
            return false;
        }
        var data = infusionPattern.data();
        var context = new InfusionMatrixContext(
                level,
                matrixPos,
                endpoint.owner());
        // Runs before anything is placed. The output and componentRemainders it returns become the
        // job's expected result and leftovers, which tick later compares exactly against the
        // pedestals.
        var inspection = InfusionCraftingTransaction.inspect(
                context,
                player,
                delivered.catalyst(),
                delivered.components());
        // Any valid recipe is not enough: the matched recipe must be the one encoded in the
        // pattern. A null recipe id counts as a mismatch.
        if (!inspection.successful()
                || inspection.recipeId() == null
                || !data.recipeId().equals(inspection.recipeId().location())) {
            PatternProviderDebugLog.log(
                    "infusion rejected: native inspection failure={}, matchedRecipe={}, expectedRecipe={}",
                    inspection.failure(),
                    inspection.recipeId(),
                    data.recipeId());
            return false;
        }

        // Plans one pedestal per component. A null plan means the altar cannot hold that many
        // components, and the push fails before any item is moved.
        var layout = InfusionAltarLayout.plan(
                level,
                matrixPos,
                delivered.components().size());
        if (layout == null) {
            PatternProviderDebugLog.log(
                    "infusion rejected: altar pedestal layout unavailable for {} components; matrixPos={}",
                    delivered.components().size(),
                    matrixPos);
            return false;
        }
        if (!stageAndStart(
                level,
                matrix,
                player,
                layout,
                delivered,
                data.recipeId())) {
            PatternProviderDebugLog.log(
                    "infusion rejected: failed to stage/start recipe {}; matrixPos={}",
                    data.recipeId(),
                    matrixPos);
            return false;
        }
        // matrixPos is made immutable because it is stored long-term. The component pedestal order
        // saved here is the order remaindersMatch and actualReturns later walk.
        job = new InfusionAutomationJob(
                InfusionAutomationJob.State.RUNNING,
                data.recipeId(),
                matrixPos.immutable(),
                endpoint.position(),
                endpoint.sideTowardMachine(),
                endpoint.owner(),
                inspection.output(),
                layout.componentPedestals(),
                inspection.componentRemainders());
        // Marks the provider dirty so the new RUNNING job survives a save and reload.
        provider.saveChanges();
        PatternProviderDebugLog.log(
                "infusion job started; recipe={}, matrixPos={}, providerPos={}, catalyst={}, components={}, essentia={}",
                data.recipeId(),
                matrixPos,
                provider.providerPos(),
                delivered.catalyst(),
                delivered.components(),
                inspection.essentia());
        return true;
    }

    /**
     * All pedestals are checked as empty before any item is placed, so a failure in the checks
     * leaves the altar untouched. Component i goes onto the i-th planned pedestal. If the native
     * start refuses, every item this method placed is removed again before it returns false.
     */
    private static boolean stageAndStart(
            ServerLevel level,
            BlockEntityInfusionMatrix matrix,
            ServerPlayer player,
            InfusionAltarLayout.Plan layout,
            InfusionPatternDetails.DeliveredInput delivered,
            ResourceLocation recipeId
    ) {
        var central = pedestal(level, layout.centralPedestal());
        if (central == null
                || !central.getItem().isEmpty()) {
            PatternProviderDebugLog.log(
                    "staging failed: central pedestal missing/occupied; pos={}, item={}",
                    layout.centralPedestal(),
                    central == null
                            ? "missing"
                            : central.getItem());
            return false;
        }
        var staged = new ArrayList<BlockEntityPedestal>(delivered.components().size());
        for (var position : layout.componentPedestals()) {
            var pedestal = pedestal(level, position);
            if (pedestal == null
                    || !pedestal.getItem().isEmpty()) {
                PatternProviderDebugLog.log(
                        "staging failed: component pedestal missing/occupied; pos={}, item={}",
                        position,
                        pedestal == null
                                ? "missing"
                                : pedestal.getItem());
                return false;
            }
            staged.add(pedestal);
        }
        // Exactly one of each stack is placed, whatever count was delivered; copyWithCount leaves
        // the delivered stack itself unmodified.
        central.setItem(delivered.catalyst().copyWithCount(1));
        for (int i = 0; i < staged.size(); i++) {
            staged.get(i).setItem(delivered.components().get(i).copyWithCount(1));
        }
        // The recipe is passed as a registry key built from the pattern's id, so the matrix is
        // asked to start that specific recipe.
        var start = InfusionCraftingTransaction.start(
                new InfusionMatrixContext(
                        level,
                        matrix.getBlockPos(),
                        player.getUUID()),
                player,
                ResourceKey.create(Registries.RECIPE, recipeId));
        if (start != InfusionCraftingTransaction.Failure.NONE) {
            PatternProviderDebugLog.log(
                    "native Matrix start rejected recipe {}; failure={}; matrixPos={}",
                    recipeId,
                    start,
                    matrix.getBlockPos());
            // Rolls back the staging, leaving the central and component pedestals empty as they
            // were verified to be.
            central.setItem(ItemStack.EMPTY);
            for (var pedestal : staged) {
                pedestal.setItem(ItemStack.EMPTY);
            }
            return false;
        }
        PatternProviderDebugLog.log(
                "native Matrix start accepted recipe {}; matrixPos={}",
                recipeId,
                matrix.getBlockPos());
        return true;
    }

    /**
     * When there is no level, the server is stopping, there is no job, or the matrix chunk is
     * unloaded, the job is left untouched and retried on a later tick.
     */
    void tick() {
        if (!(provider.providerLevel() instanceof ServerLevel level)
                || AppliedThaumaturgy.isServerStopping()
                || job == null
                || !level.hasChunkAt(job.matrixPos())) {
            return;
        }
        // A local copy, because job is reassigned below while this tick keeps working with the
        // current value.
        var activeJob = job;
        // A vanished matrix moves the job to FAILED rather than discarding it. As for any failed
        // job, it is released once the altar is clear.
        if (!(level.getBlockEntity(activeJob.matrixPos()) instanceof BlockEntityInfusionMatrix matrix)) {
            PatternProviderDebugLog.log(
                    "infusion job failed: matrix entity missing; recipe={}, matrixPos={}",
                    activeJob.recipeId(),
                    activeJob.matrixPos());
            fail();
            if (InfusionAltarLayout.isClear(level, activeJob.matrixPos())) {
                job = null;
                provider.saveChanges();
            }
            return;
        }
        if (activeJob.state() == InfusionAutomationJob.State.RUNNING) {
            // While the matrix is still crafting there is nothing to verify yet.
            if (matrix.isCrafting()) {
                return;
            }
            // The central pedestal is read two blocks below the matrix.
            var central = pedestal(level, activeJob.matrixPos().below(2));
            // The result must equal the inspected output in item, components and count, and every
            // component pedestal must hold exactly its expected remainder. Anything else marks the
            // job FAILED.
            if (central == null
                    || !matches(central.getItem(), activeJob.expectedResult())
                    || !remaindersMatch(level, activeJob)) {
                PatternProviderDebugLog.log(
                        "infusion job failed after Matrix stopped: result/remainders mismatch; recipe={}, expected={}, actual={}",
                        activeJob.recipeId(),
                        activeJob.expectedResult(),
                        central == null
                                ? "missing pedestal"
                                : central.getItem());
                fail();
                return;
            }
            // The transition is saved and then falls straight into the WAITING_OUTPUT branch, so
            // the return is tried in this same tick.
            job = activeJob = activeJob.withState(InfusionAutomationJob.State.WAITING_OUTPUT);
            provider.saveChanges();
            PatternProviderDebugLog.log(
                    "Matrix completed; collecting result/remainders; recipe={}, matrixPos={}",
                    activeJob.recipeId(),
                    activeJob.matrixPos());
        }
        if (activeJob.state() == InfusionAutomationJob.State.WAITING_OUTPUT) {
            returnFinishedResult(level, activeJob);
        } else if (activeJob.state() == InfusionAutomationJob.State.FAILED
                && InfusionAltarLayout.isClear(level, activeJob.matrixPos())) {
            job = null;
            provider.saveChanges();
        }
    }

    /**
     * Some conditions fail the job: the result vanished or changed, or the remainders changed.
     * Others only wait and retry next tick, with the job still WAITING_OUTPUT: the endpoint, owner
     * or grid is unavailable, or the return inventory refuses the items. Only a successful insert
     * clears the pedestals and releases the job.
     */
    private void returnFinishedResult(
            ServerLevel level,
            InfusionAutomationJob activeJob
    ) {
        var central = pedestal(level, activeJob.matrixPos().below(2));
        if (central == null
                || !matches(central.getItem(), activeJob.expectedResult())) {
            fail();
            return;
        }
        // Looks up the endpoint at the stored provider position and side. Its owner must still be
        // the job's owner and it must still share this provider's grid.
        var target = PatternProviderEndpoint.at(
                level,
                activeJob.providerPos(),
                activeJob.providerSide());
        if (target == null
                || !activeJob.owner().equals(target.owner())
                || provider.providerNode().getGrid() == null
                || target.node().getGrid() != provider.providerNode().getGrid()) {
            PatternProviderDebugLog.log(
                    "result return waiting: provider endpoint/grid unavailable; providerPos={}, side={}, recipe={}",
                    activeJob.providerPos(),
                    activeJob.providerSide(),
                    activeJob.recipeId());
            return;
        }
        if (!remaindersMatch(level, activeJob)) {
            PatternProviderDebugLog.log(
                    "infusion job failed: component remainders changed before return; recipe={}",
                    activeJob.recipeId());
            fail();
            return;
        }
        // The result and leftovers are offered together. When insertAll reports false the
        // pedestals are left as they are and the whole set is offered again on a later tick.
        if (!PatternProviderOutput.insertAll(
                target.returnInventory(),
                actualReturns(level, activeJob, central.getItem()))) {
            PatternProviderDebugLog.log(
                    "result return waiting: provider return inventory rejected output/remainders; recipe={}, result={}",
                    activeJob.recipeId(),
                    central.getItem());
            return;
        }
        // The provider logic is notified before the pedestals are emptied and the job is released.
        provider.infusionResultStaged();
        central.setItem(ItemStack.EMPTY);
        clearRemainders(level, activeJob);
        job = null;
        provider.saveChanges();
        PatternProviderDebugLog.log(
                "infusion outputs returned; recipe={}, result={}, providerPos={}",
                activeJob.recipeId(),
                activeJob.expectedResult(),
                activeJob.providerPos());
    }

    /**
     * Pairs pedestal i with expected remainder i. ItemStack.matches compares item, components and
     * count, so an expected empty stack requires an empty pedestal. A missing pedestal or a size
     * difference fails the check.
     */
    private static boolean remaindersMatch(
            ServerLevel level,
            InfusionAutomationJob job
    ) {
        if (job.componentPedestals().size()
                != job.expectedRemainders().size()) {
            return false;
        }
        for (int i = 0; i < job.componentPedestals().size(); i++) {
            var pedestal = pedestal(
                    level,
                    job.componentPedestals().get(i));
            if (pedestal == null
                    || !ItemStack.matches(
                            pedestal.getItem(),
                            job.expectedRemainders().get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result comes first, then each non-empty component pedestal in planned order. Copies are
     * taken so the later clearing does not empty the stacks handed to the inventory.
     */
    private static List<ItemStack> actualReturns(
            ServerLevel level,
            InfusionAutomationJob job,
            ItemStack result
    ) {
        var returned = new ArrayList<ItemStack>();
        returned.add(result.copy());
        for (var position : job.componentPedestals()) {
            var pedestal = pedestal(level, position);
            if (pedestal != null
                    && !pedestal.getItem().isEmpty()) {
                returned.add(pedestal.getItem().copy());
            }
        }
        return List.copyOf(returned);
    }

    /**
     * Only the component pedestals are emptied here; the central result is cleared separately by
     * the caller.
     */
    private static void clearRemainders(
            ServerLevel level,
            InfusionAutomationJob job
    ) {
        for (var position : job.componentPedestals()) {
            var pedestal = pedestal(level, position);
            if (pedestal != null
                    && !pedestal.getItem().isEmpty()) {
                pedestal.setItem(ItemStack.EMPTY);
            }
        }
    }

    /**
     * Idempotent: an existing FAILED job, or no job at all, causes no state change and no save.
     */
    private void fail() {
        if (job != null
                && job.state() != InfusionAutomationJob.State.FAILED) {
            job = job.withState(InfusionAutomationJob.State.FAILED);
            provider.saveChanges();
        }
    }

    /**
     * The count must match exactly as well as the item and components. For example, an expected
     * single result fails the check when the pedestal holds two.
     */
    private static boolean matches(ItemStack actual, ItemStack expected) {
        return actual.getCount() == expected.getCount()
                && ItemStack.isSameItemSameComponents(actual, expected);
    }

    @Nullable
    private static BlockEntityPedestal pedestal(ServerLevel level, BlockPos position) {
        return level.getBlockEntity(position) instanceof BlockEntityPedestal pedestal ? pedestal : null;
    }

    /**
     * An idle provider writes no key, and load treats a missing key as idle.
     */
    void save(CompoundTag parent, HolderLookup.Provider registries, String name) {
        if (job != null) {
            parent.put(name, job.save(registries));
        }
    }

    void load(CompoundTag parent, HolderLookup.Provider registries, String name) {
        // A tag without the key clears any job held in memory rather than keeping it.
        job = parent.contains(name) ? InfusionAutomationJob.load(parent.getCompound(name), registries) : null;
    }
}
