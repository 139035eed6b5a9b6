/*
 * Extends the AE2 pattern provider logic so that a push first looks for Thaumaturge machines on
 * the provider's target sides. An infusion matrix is handed to the host's infusion automation. A
 * crucible gets a paced job that is kept here and advanced each tick. A furnace or arcane
 * workbench is wrapped as an AE2 crafting machine, and only when no such target exists does the
 * push fall back to AE2. Pushes handled here never reach the superclass push, so the class keeps
 * its own crafting lock state machine, reports it through the lock getters and saves it in NBT.
 * The host must call tickCustomLock every server tick.
 */
package eu.ralrivex.applied_thaumaturgy.content.provider;

import appeng.api.config.LockCraftingMode;
import appeng.api.config.Settings;
import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderReturnInventory;

import com.leclowndu93150.thaumaturge.content.crucible.BlockEntityCrucible;
import com.leclowndu93150.thaumaturge.content.essentia.advancedfurnace.BlockEntityAdvancedAlchemicalFurnace;
import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityInfusionMatrix;
import com.leclowndu93150.thaumaturge.content.workbench.BlockEntityArcaneWorkbench;

import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.AdvancedAlchemicalFurnaceCraftingMachine;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.ArcaneWorkbenchCraftingMachine;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.CrucibleCraftingMachine;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

final class ThaumicPatternProviderLogic extends PatternProviderLogic {
    /**
     * NBT keys for the custom lock; the baseline is stored under the stack key with "_baseline"
     * appended.
     */
    private static final String CUSTOM_LOCK_TAG = "thaumic_crafting_lock";
    private static final String CUSTOM_LOCK_STACK_TAG = "thaumic_unlock_stack";

    /**
     * A pulse lock moves from PULSE_OFF to PULSE_ON and then to NONE; a result lock moves from
     * RESULT_STAGE to RESULT_RETURN and then to NONE.
     */
    private enum CustomLock {
        NONE,
        WAITING_FOR_PULSE_OFF,
        WAITING_FOR_PULSE_ON,
        WAITING_FOR_RESULT_STAGE,
        WAITING_FOR_RESULT_RETURN
    }

    private final ThaumicPatternProviderHost host;
    private CustomLock customLock = CustomLock.NONE;
    /**
     * Primary output of the last accepted pattern, set only while a result lock is pending.
     */
    private GenericStack customUnlockStack;
    /**
     * Amount of the unlock key already in the return inventory before the push, so leftovers from
     * earlier crafts do not count toward this one.
     */
    private long customUnlockBaseline;
    /**
     * Non-null while a paced Crucible craft runs; it keeps isBusy true until tickCrucibleJob
     * clears it.
     */
    @Nullable
    private CrucibleCraftingMachine.Job crucibleJob;

    ThaumicPatternProviderLogic(IManagedGridNode mainNode, ThaumicPatternProviderHost host) {
        super(mainNode, host);
        this.host = host;
    }

    @Override
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) {
        // The guards run in this order: server level, host present, node active, not busy, not
        // locked (custom lock included), and pattern offered by this provider. Any failure rejects
        // the push.
        if (!(host.providerLevel() instanceof ServerLevel level)) {
            PatternProviderDebugLog.log("push rejected: host has no server level; host={}", host.getBlockEntity());
            return false;
        }
        if (host.providerRemoved()) {
            PatternProviderDebugLog.log("push rejected: host removed; host={}", host.getBlockEntity());
            return false;
        }
        if (!host.providerNode().isActive()) {
            PatternProviderDebugLog.log("push rejected: provider node inactive; pos={}", host.getBlockEntity().getBlockPos());
            return false;
        }
        if (isBusy()) {
            PatternProviderDebugLog.log("push rejected: AE2 provider busy; pos={}", host.getBlockEntity().getBlockPos());
            return false;
        }
        if (getCraftingLockedReason() != LockCraftingMode.NONE) {
            PatternProviderDebugLog.log("push rejected: crafting lock {}; pos={}", getCraftingLockedReason(), host.getBlockEntity().getBlockPos());
            return false;
        }
        if (!getAvailablePatterns().contains(pattern)) {
            PatternProviderDebugLog.log("push rejected: pattern not currently available; pattern={}, pos={}", pattern.getDefinition(), host.getBlockEntity().getBlockPos());
            return false;
        }

        PatternProviderDebugLog.log("push requested: pattern={}, output={}, targets={}, hostPos={}",
                pattern.getDefinition(), pattern.getPrimaryOutput(), host.getTargets(), host.getBlockEntity().getBlockPos());

        // Iterating an EnumSet visits sides in Direction order, so the first side holding a
        // supported machine decides the push.
        EnumSet<Direction> targets = EnumSet.copyOf(host.getTargets());
        for (Direction direction : targets) {
            BlockPos targetPos = host.getBlockEntity().getBlockPos().relative(direction);
            // Sides in unloaded chunks are skipped so the check never loads a chunk.
            if (!level.hasChunkAt(targetPos)) {
                PatternProviderDebugLog.log("target skipped: chunk unavailable; direction={}, target={}", direction, targetPos);
                continue;
            }
            BlockEntity target = level.getBlockEntity(targetPos);
            if (target instanceof BlockEntityInfusionMatrix) {
                PatternProviderDebugLog.log("dispatching infusion pattern to matrix; matrixPos={}, providerSide={}", targetPos, direction.getOpposite());
                // The baseline is taken before the push, so a result lock can measure only what
                // this craft adds.
                long returnBaseline = returnedStackAmount(pattern.getPrimaryOutput().what());
                boolean accepted = host.pushInfusionPattern(pattern, inputs, direction.getOpposite());
                if (accepted) {
                    onThaumicPatternAccepted(pattern, returnBaseline);
                }
                PatternProviderDebugLog.log("infusion dispatch {}: matrixPos={}, pattern={}",
                        accepted ? "accepted" : "rejected", targetPos, pattern.getDefinition());
                // A matrix ends the search whether or not it accepted, so later sides are not
                // tried.
                return accepted;
            }
            if (target instanceof BlockEntityCrucible crucible) {
                PatternProviderDebugLog.log("queueing paced Crucible pattern; cruciblePos={}, side={}", targetPos, direction.getOpposite());
                long returnBaseline = returnedStackAmount(pattern.getPrimaryOutput().what());
                // A Crucible gets its own path because its job is taken out of the machine and
                // stored here, where tickCrucibleJob drives it.
                CrucibleCraftingMachine machine = new CrucibleCraftingMachine(crucible);
                boolean accepted = machine.acceptsPlans()
                        && machine.pushPattern(pattern, inputs, direction.getOpposite());
                // An accepted push that produced no pending job is treated as a rejection.
                CrucibleCraftingMachine.Job queued = accepted ? machine.takePendingJob() : null;
                if (queued != null) {
                    crucibleJob = queued;
                    // Saves right away so the queued job survives an unload.
                    host.saveChanges();
                    onThaumicPatternAccepted(pattern, returnBaseline);
                    PatternProviderDebugLog.log("paced Crucible pattern accepted; cruciblePos={}, pattern={}", targetPos, pattern.getDefinition());
                    return true;
                }
                PatternProviderDebugLog.log("paced Crucible pattern rejected; cruciblePos={}, pattern={}", targetPos, pattern.getDefinition());
                return false;
            }
            ICraftingMachine machine = thaumaturgeMachine(target);
            if (machine != null) {
                PatternProviderDebugLog.log("dispatching native machine pattern; machine={}, pos={}, side={}",
                        machine.getClass().getSimpleName(), targetPos, direction.getOpposite());
                Direction machineSide = direction.getOpposite();
                long returnBaseline = returnedStackAmount(pattern.getPrimaryOutput().what());
                boolean accepted = machine.acceptsPlans() && machine.pushPattern(pattern, inputs, machineSide);
                if (accepted) {
                    onThaumicPatternAccepted(pattern, returnBaseline);
                }
                PatternProviderDebugLog.log("native machine dispatch {}: machine={}, pos={}",
                        accepted ? "accepted" : "rejected", machine.getClass().getSimpleName(), targetPos);
                return accepted;
            }
        }
        // Reached only when no side held a matrix, a Crucible or a supported machine.
        boolean accepted = super.pushPattern(pattern, inputs);
        PatternProviderDebugLog.log("no Thaumaturge target found; delegated to AE2; result={}, pattern={}, targets={}",
                accepted, pattern.getDefinition(), host.getTargets());
        return accepted;
    }

    @Override
    public boolean isBusy() {
        // Keeps the provider busy until the Crucible or infusion job finishes, which blocks new
        // pushes at the isBusy check.
        return this.crucibleJob != null || host.infusionBusy() || super.isBusy();
    }

    /**
     * Clears any earlier lock, AE2's and the custom one, and then sets the lock named by the
     * LOCK_CRAFTING_MODE setting.
     */
    private void onThaumicPatternAccepted(IPatternDetails pattern, long returnBaseline) {
        resetCraftingLock();
        switch (getConfigManager().getSetting(Settings.LOCK_CRAFTING_MODE)) {
            case LOCK_UNTIL_PULSE -> {
                // If the redstone signal is already on, the lock must first see it go off, so a
                // held signal cannot release it at once.
                customLock = host.providerLevel() != null
                        && host.providerLevel().hasNeighborSignal(host.getBlockEntity().getBlockPos())
                        ? CustomLock.WAITING_FOR_PULSE_OFF
                        : CustomLock.WAITING_FOR_PULSE_ON;
                host.saveChanges();
            }
            case LOCK_UNTIL_RESULT -> {
                customUnlockStack = pattern.getPrimaryOutput();
                customUnlockBaseline = returnBaseline;
                customLock = CustomLock.WAITING_FOR_RESULT_STAGE;
                host.saveChanges();
            }
            default -> {
                customLock = CustomLock.NONE;
                customUnlockStack = null;
            }
        }
        PatternProviderDebugLog.log("custom pattern accepted; lockMode={}, pattern={}, returnBaseline={}",
                getConfigManager().getSetting(Settings.LOCK_CRAFTING_MODE),
                pattern.getDefinition(), returnBaseline);
    }

    /**
     * Takes the same stage check as the tick branch, so a staged infusion result can advance the
     * lock without waiting for the next tick. Example: baseline 3 and output amount 1, so the lock
     * advances once the return inventory holds 4 or more.
     */
    void infusionResultStaged() {
        if (customLock == CustomLock.WAITING_FOR_RESULT_STAGE
                && customUnlockStack != null
                && returnedStackAmount(customUnlockStack.what()) >= customUnlockBaseline + customUnlockStack.amount()) {
            customLock = CustomLock.WAITING_FOR_RESULT_RETURN;
            host.saveChanges();
        }
    }

    /**
     * Runs the Crucible job first, even with no lock set. After that, each call makes at most one
     * lock transition.
     */
    void tickCustomLock() {
        tickCrucibleJob();
        if (customLock == CustomLock.NONE || host.providerLevel() == null) {
            return;
        }
        // A pulse lock releases only on a rising edge: first the signal must drop, then come back.
        if (customLock == CustomLock.WAITING_FOR_PULSE_OFF) {
            if (!host.providerLevel().hasNeighborSignal(host.getBlockEntity().getBlockPos())) {
                customLock = CustomLock.WAITING_FOR_PULSE_ON;
                host.saveChanges();
            }
        } else if (customLock == CustomLock.WAITING_FOR_PULSE_ON) {
            if (host.providerLevel().hasNeighborSignal(host.getBlockEntity().getBlockPos())) {
                clearCustomLock();
            }
        } else if (customLock == CustomLock.WAITING_FOR_RESULT_STAGE
                && customUnlockStack != null
                && returnedStackAmount(customUnlockStack.what()) >= customUnlockBaseline + customUnlockStack.amount()) {
            // The craft's output has reached the return inventory on top of the baseline.
            customLock = CustomLock.WAITING_FOR_RESULT_RETURN;
            host.saveChanges();
        } else if (customLock == CustomLock.WAITING_FOR_RESULT_RETURN
                && customUnlockStack != null
                && returnedStackIsDrained()) {
            // Releases once the return inventory falls back to the baseline or below, meaning the
            // result was taken out. With baseline 3, a drop from 4 to 3 releases it.
            clearCustomLock();
        }
    }

    /**
     * Does nothing outside a server level. A true result from CrucibleCraftingMachine.tick is
     * treated as finished, so the job is cleared and the provider stops reporting busy.
     * host::saveChanges is passed in as a callback.
     */
    private void tickCrucibleJob() {
        if (crucibleJob == null || !(host.providerLevel() instanceof ServerLevel level)) {
            return;
        }
        if (CrucibleCraftingMachine.tick(crucibleJob, level, host::saveChanges)) {
            crucibleJob = null;
            host.saveChanges();
            PatternProviderDebugLog.log("paced Crucible pattern finished; providerPos={}", host.providerPos());
        }
    }

    /**
     * Sums every return slot that holds the key, because one key can be spread over several slots.
     * If no slot matches, the result is 0.
     */
    private long returnedStackAmount(AEKey key) {
        PatternProviderReturnInventory returnInv = getReturnInv();
        long amount = 0;
        for (int i = 0; i < returnInv.size(); i++) {
            if (key.equals(returnInv.getKey(i))) {
                amount += returnInv.getAmount(i);
            }
        }
        return amount;
    }

    /**
     * A missing unlock stack counts as drained.
     */
    private boolean returnedStackIsDrained() {
        return customUnlockStack == null || returnedStackAmount(customUnlockStack.what()) <= customUnlockBaseline;
    }

    private void clearCustomLock() {
        customLock = CustomLock.NONE;
        customUnlockStack = null;
        customUnlockBaseline = 0;
        host.saveChanges();
    }

    /**
     * Any custom lock takes precedence; only NONE defers to AE2's own lock reason.
     */
    @Override
    public LockCraftingMode getCraftingLockedReason() {
        return switch (customLock) {
            case NONE -> super.getCraftingLockedReason();
            case WAITING_FOR_PULSE_OFF, WAITING_FOR_PULSE_ON -> LockCraftingMode.LOCK_UNTIL_PULSE;
            case WAITING_FOR_RESULT_STAGE, WAITING_FOR_RESULT_RETURN -> LockCraftingMode.LOCK_UNTIL_RESULT;
        };
    }

    @Override
    public @Nullable GenericStack getUnlockStack() {
        return customLock == CustomLock.WAITING_FOR_RESULT_STAGE || customLock == CustomLock.WAITING_FOR_RESULT_RETURN
                ? customUnlockStack
                : super.getUnlockStack();
    }

    /**
     * Also clears the custom lock, so any reset through AE2 releases both.
     */
    @Override
    public void resetCraftingLock() {
        super.resetCraftingLock();
        if (customLock != CustomLock.NONE) {
            clearCustomLock();
        }
    }

    /**
     * Writes the lock name as a string. Stack and baseline are written only when a stack is
     * recorded; otherwise the stack key and the job key are removed from the tag.
     */
    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeToNBT(tag, registries);
        tag.putString(CUSTOM_LOCK_TAG, customLock.name());
        if (customUnlockStack != null) {
            tag.put(CUSTOM_LOCK_STACK_TAG, GenericStack.writeTag(registries, customUnlockStack));
            tag.putLong(CUSTOM_LOCK_STACK_TAG + "_baseline", customUnlockBaseline);
        } else {
            tag.remove(CUSTOM_LOCK_STACK_TAG);
        }
        if (crucibleJob != null) {
            tag.put("thaumic_crucible_job", crucibleJob.save(registries));
        } else {
            tag.remove("thaumic_crucible_job");
        }
    }

    /**
     * A missing or unrecognized lock name falls back to NONE.
     */
    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.readFromNBT(tag, registries);
        try {
            customLock = CustomLock.valueOf(tag.getString(CUSTOM_LOCK_TAG));
        } catch (IllegalArgumentException ignored) {
            customLock = CustomLock.NONE;
        }
        // The stack is read only for result states; pulse and NONE states leave it null.
        customUnlockStack = customLock == CustomLock.WAITING_FOR_RESULT_STAGE
                || customLock == CustomLock.WAITING_FOR_RESULT_RETURN
                ? GenericStack.readTag(registries, tag.getCompound(CUSTOM_LOCK_STACK_TAG))
                : null;
        // Read whatever the state is; a missing key yields 0.
        customUnlockBaseline = tag.getLong(CUSTOM_LOCK_STACK_TAG + "_baseline");
        // A result lock without a readable stack can never release, so drop it
        if (customUnlockStack == null
                && (customLock == CustomLock.WAITING_FOR_RESULT_STAGE || customLock == CustomLock.WAITING_FOR_RESULT_RETURN)) {
            customLock = CustomLock.NONE;
            customUnlockBaseline = 0;
        }
        // Restores a running Crucible job, so a reload keeps the provider busy until that job
        // finishes.
        crucibleJob = tag.contains("thaumic_crucible_job")
                ? CrucibleCraftingMachine.Job.load(tag.getCompound("thaumic_crucible_job"), registries)
                : null;
    }

    /**
     * Wraps a supported Thaumaturge block entity in its crafting machine adapter, or returns null
     * for any other block entity.
     */
    private static ICraftingMachine thaumaturgeMachine(BlockEntity target) {
        if (target instanceof BlockEntityCrucible crucible) {
            return new CrucibleCraftingMachine(crucible);
        }
        if (target instanceof BlockEntityAdvancedAlchemicalFurnace furnace) {
            return new AdvancedAlchemicalFurnaceCraftingMachine(furnace);
        }
        if (target instanceof BlockEntityArcaneWorkbench workbench) {
            return new ArcaneWorkbenchCraftingMachine(workbench);
        }
        return null;
    }
}
