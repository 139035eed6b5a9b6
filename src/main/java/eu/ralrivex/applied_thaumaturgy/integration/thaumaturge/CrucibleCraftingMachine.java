/*
 * Lets an ME crafting network run processing patterns on a crucible at a fixed position, feeding
 * inputs over time instead of all at once. pushPattern checks the pattern's inputs against the
 * crucible and the pattern provider, then stores one Job; a caller takes it with takePendingJob
 * and calls the static tick on it repeatedly until tick returns true. Each tick call either waits,
 * feeds one item or one whole essentia input, sends outputs and unfed inputs back to the
 * provider's return inventory, or fires a delayed block event after a smelt that produced output.
 * Job state survives saving through save and the validating load.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.content.crucible.BlockEntityCrucible;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgy;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds at most one queued Job: pushPattern and acceptsPlans both refuse while pendingJob is set,
 * and takePendingJob hands it off and clears it.
 */
public final class CrucibleCraftingMachine implements ICraftingMachine {
    /**
     * tick sets ticksUntilNextItem to this after each feed and counts it down one per call, so
     * with 10 the next feed happens on the 11th call after the previous one.
     */
    public static final int ITEM_INTERVAL_TICKS = 10;
    /**
     * With 10, the block event fires on the 10th tick call after the smelt that produced output:
     * calls 1 to 9 count 10 down to 1, and call 10 reaches 0 and fires.
     */
    private static final int COMPLETION_EFFECT_DELAY_TICKS = 10;
    private static final Logger LOG = LoggerFactory.getLogger(CrucibleCraftingMachine.class);

    private final Level level;
    private final BlockPos position;
    @Nullable private Job pendingJob;

    /**
     * Level and position are captured once; if the level is not a ServerLevel, pushPattern and
     * acceptsPlans always return false.
     */
    public CrucibleCraftingMachine(BlockEntityCrucible owner) {
        this.level = owner.getLevel();
        this.position = owner.getBlockPos().immutable();
    }

    @Override
    public PatternContainerGroup getCraftingMachineInfo() {
        return new PatternContainerGroup(
                AEItemKey.of(TTItems.CRUCIBLE.get()),
                Component.translatable("block.thaumaturge.crucible"),
                List.of(Component.translatable("tooltip.applied_thaumaturgy.pattern.native_crucible")));
    }

    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs, Direction ejectionDirection) {
        // Refusal returns false before any state changes, so the network can offer the pattern
        // again later.
        if (!(level instanceof ServerLevel serverLevel) || !active(serverLevel) || pendingJob != null) return false;
        var orderedInputs = NativeProcessingPatternInput.orderedInputs(patternDetails, inputs);
        if (orderedInputs == null || orderedInputs.isEmpty()) return false;
        // The endpoint found from the ejection direction supplies the owner UUID and the return
        // target; its owner must be an online player in this same level.
        var endpoint = PatternProviderEndpoint.resolve(serverLevel, position, ejectionDirection);
        if (endpoint == null) return false;
        var owner = serverLevel.getServer().getPlayerList().getPlayer(endpoint.owner());
        if (owner == null || owner.serverLevel() != serverLevel) return false;
        // active() has already required a BlockEntityCrucible at this position, so the cast holds
        // here.
        var crucible = (BlockEntityCrucible) serverLevel.getBlockEntity(position);
        if (!validInputs(serverLevel, crucible, orderedInputs)) return false;

        // The job stores the provider position and side so tick can locate the endpoint again
        // without this machine instance.
        pendingJob = new Job(position, endpoint.position(), endpoint.sideTowardMachine(),
                endpoint.owner(), orderedInputs);
        LOG.info("Queued paced Crucible pattern at {}; inputs={}, interval={} ticks",
                position, orderedInputs.size(), ITEM_INTERVAL_TICKS);
        return true;
    }

    @Nullable
    public Job takePendingJob() {
        var job = pendingJob;
        pendingJob = null;
        return job;
    }

    /**
     * Item inputs only need an int-sized amount that yields a non-empty stack; essentia amounts
     * are summed per aspect and each total plus what the crucible already stores must stay within
     * int range. Example: stored 2,147,483,000 leaves room for 647, so a request of 1,000 is
     * refused.
     */
    private static boolean validInputs(ServerLevel level, BlockEntityCrucible crucible,
            List<appeng.api.stacks.GenericStack> inputs) {
        var aspects = level.registryAccess().lookupOrThrow(IAspect.REGISTRY_KEY);
        var requestedAspects = new HashMap<Holder<IAspect>, Long>();
        for (var input : inputs) {
            if (input.what() instanceof AEItemKey item) {
                // The range check comes before the (int) cast so an oversized amount cannot wrap
                // into a small positive count.
                if (input.amount() > Integer.MAX_VALUE
                        || item.toStack((int) input.amount()).isEmpty()) {
                    return false;
                }
                continue;
            }
            if (!(input.what() instanceof EssentiaKey essentia)
                    || input.amount() > Integer.MAX_VALUE) return false;
            var aspect = aspects.get(essentia.aspectKey()).orElse(null);
            if (aspect == null) return false;
            try {
                // Duplicate aspects accumulate, so inputs of 5 and 7 of one aspect are checked as
                // 12; an overflowing sum refuses the pattern.
                requestedAspects.merge(aspect, input.amount(), Math::addExact);
            } catch (ArithmeticException ignored) {
                return false;
            }
        }
        for (var entry : requestedAspects.entrySet()) {
            int stored = crucible.getAspects().amountOf(entry.getKey());
            if (entry.getValue() > Integer.MAX_VALUE - stored) return false;
        }
        return true;
    }

    /**
     * Returns true only once every input has been handled, no returns are pending and no
     * completion effect is waiting; every other path returns false, including all waits and failed
     * checks.
     */
    public static boolean tick(Job job, ServerLevel level, Runnable markDirty) {
        if (AppliedThaumaturgy.isServerStopping()) return false;
        var endpoint = PatternProviderEndpoint.at(level, job.providerPos, job.providerSide);
        // The stored owner must still match the provider's current owner, otherwise the job makes
        // no progress on this call.
        if (endpoint == null || !job.owner.equals(endpoint.owner())) return false;

        // A pending completion effect blocks returns and feeding until it has fired; an unloaded
        // crucible chunk pauses the countdown.
        if (job.completionEffectDelay >= 0) {
            if (!level.hasChunkAt(job.cruciblePos)) return false;
            if (job.completionEffectDelay > 0) {
                job.completionEffectDelay--;
                markDirty.run();
                if (job.completionEffectDelay > 0) return false;
            }
            if (level.getBlockEntity(job.cruciblePos) instanceof BlockEntityCrucible crucible
                    && !crucible.isRemoved()) {
                // Fired only if the crucible still exists; the countdown is cleared either way so
                // a missing crucible does not stall the job.
                level.blockEvent(job.cruciblePos, crucible.getBlockState().getBlock(),
                        99, 0);
            }
            job.completionEffectDelay = -1;
            markDirty.run();
            return false;
        }

        // Returns are handed back as one batch, and the list is cleared only when insertGenericAll
        // reports success; otherwise the job waits and retries on a later call.
        if (!job.pendingReturns.isEmpty()) {
            if (!PatternProviderOutput.insertGenericAll(
                    endpoint.returnInventory(), job.pendingReturns)) {
                return false;
            }
            job.pendingReturns.clear();
            markDirty.run();
        }
        // Reached only with no effect pending and no returns left, so all results have reached the
        // provider when this returns true.
        if (job.inputIndex >= job.inputs.size()) return true;
        if (job.ticksUntilNextItem > 0) {
            job.ticksUntilNextItem--;
            return false;
        }

        // An unloaded chunk makes the job wait without counting down or giving up.
        if (!level.hasChunkAt(job.cruciblePos)) return false;
        if (!(level.getBlockEntity(job.cruciblePos) instanceof BlockEntityCrucible crucible)
                || crucible.isRemoved()) {
            // A missing crucible ends feeding: the rest of the inputs become returns and
            // inputIndex jumps to the end. Example: inputs 4 iron then 10 essentia with 3 iron
            // left gives returns of 3 iron and 10 essentia. For a current essentia input
            // remainingItems is 0, so its full amount returns.
            var unfed = new ArrayList<>(job.inputs.subList(job.inputIndex, job.inputs.size()));
            // Of the current item stack only the items not yet fed go back.
            if (job.remainingItems > 0) unfed.set(0, new appeng.api.stacks.GenericStack(unfed.getFirst().what(), job.remainingItems));
            job.pendingReturns.addAll(unfed);
            job.inputIndex = job.inputs.size();
            markDirty.run();
            return false;
        }
        // The owner is passed to the smelt call, so feeding waits while that player is offline or
        // in another level.
        var owner = level.getServer().getPlayerList().getPlayer(job.owner);
        if (owner == null || owner.serverLevel() != level) {
            return false;
        }
        var input = job.inputs.get(job.inputIndex);
        // Each essentia input is added in one step, and only a complete add advances. Otherwise
        // what the crucible did not take and the rest of the job are sent back.
        if (input.what() instanceof EssentiaKey essentia) {
            var aspect = level.registryAccess().lookupOrThrow(IAspect.REGISTRY_KEY)
                    .get(essentia.aspectKey()).orElse(null);
            // validInputs kept this amount within int range when the pattern was pushed.
            var amount = (int) input.amount();
            // An aspect that no longer resolves counts as nothing added, so the whole input is
            // returned.
            var added = aspect == null ? 0 : crucible.addAspects(aspect, amount);
            if (added == amount) {
                job.inputIndex++;
                job.setRemainingItemsForCurrentInput();
            } else {
                var unfed = new ArrayList<>(job.inputs.subList(job.inputIndex, job.inputs.size()));
                // Example: 10 requested and 6 accepted returns 4 of that essentia plus every later
                // input unchanged.
                unfed.set(0, new appeng.api.stacks.GenericStack(essentia, amount - added));
                job.pendingReturns.addAll(unfed);
                job.inputIndex = job.inputs.size();
            }
            job.ticksUntilNextItem = ITEM_INTERVAL_TICKS;
            markDirty.run();
            return false;
        }
        // Items go in one at a time, each a separate feed spaced by the interval.
        var item = ((AEItemKey) input.what()).toStack(1);
        List<ItemStack> outputs = new ArrayList<>();
        // Any remainder and every output produced are queued as returns for the next call to
        // deliver.
        var remainder = crucible.attemptSmeltForAutomation(item, owner, outputs::add, true);
        if (remainder != null && !remainder.isEmpty()) addItemReturn(job.pendingReturns, remainder);
        for (var output : outputs) {
            addItemReturn(job.pendingReturns, output);
        }
        // Example: an input of 3 items takes three feeds; after the third, remainingItems reaches
        // 0 and the cursor moves to the next input.
        job.remainingItems--;
        if (job.remainingItems <= 0) {
            job.inputIndex++;
            job.setRemainingItemsForCurrentInput();
        }
        job.ticksUntilNextItem = ITEM_INTERVAL_TICKS;
        // The effect countdown starts only when the smelt produced something.
        if (!outputs.isEmpty()) {
            job.completionEffectDelay = COMPLETION_EFFECT_DELAY_TICKS;
        }
        markDirty.run();
        return false;
    }

    /**
     * Empty stacks and stacks without an item key are dropped rather than queued.
     */
    private static void addItemReturn(List<appeng.api.stacks.GenericStack> returns, ItemStack stack) {
        if (stack.isEmpty()) return;
        var key = AEItemKey.of(stack);
        if (key != null) {
            returns.add(new appeng.api.stacks.GenericStack(key, stack.getCount()));
        }
    }

    @Override
    public boolean acceptsPlans() {
        // Mirrors the first checks of pushPattern so the network only offers patterns this machine
        // would currently take.
        return level instanceof ServerLevel serverLevel
                && active(serverLevel) && pendingJob == null;
    }

    /**
     * True only while the server is running and not stopping, the chunk is loaded and a live
     * crucible block entity stands at the position.
     */
    private boolean active(ServerLevel level) {
        return !AppliedThaumaturgy.isServerStopping()
                && level.getServer() != null && level.getServer().isRunning()
                && level.hasChunkAt(position)
                && level.getBlockEntity(position) instanceof BlockEntityCrucible crucible
                && !crucible.isRemoved();
    }

    /**
     * Progress is a cursor: inputIndex points at the current input, and inputIndex equal to the
     * input count means feeding is finished.
     */
    public static final class Job {
        private final BlockPos cruciblePos;
        private final BlockPos providerPos;
        private final Direction providerSide;
        private final UUID owner;
        private final List<appeng.api.stacks.GenericStack> inputs;
        private final List<appeng.api.stacks.GenericStack> pendingReturns = new ArrayList<>();
        private int inputIndex;
        /**
         * Items still to feed from the current item input; 0 when the current input is essentia or
         * feeding is finished.
         */
        private int remainingItems;
        private int ticksUntilNextItem;
        /**
         * -1 means no completion effect is pending; 0 to 10 is a running countdown.
         */
        private int completionEffectDelay = -1;

        private Job(BlockPos cruciblePos, BlockPos providerPos, Direction providerSide,
                UUID owner, List<appeng.api.stacks.GenericStack> inputs) {
            this.cruciblePos = cruciblePos.immutable();
            this.providerPos = providerPos.immutable();
            this.providerSide = providerSide;
            this.owner = owner;
            // pushPattern and load both refuse empty input lists, so getFirst below always has an
            // element.
            this.inputs = List.copyOf(inputs);
            // toIntExact throws for amounts beyond int range; load turns that into a null result
            // through its catch.
            this.remainingItems = inputs.getFirst().what() instanceof AEItemKey
                    ? Math.toIntExact(inputs.getFirst().amount()) : 0;
        }

        /**
         * Called right after inputIndex advances, keeping remainingItems consistent with the new
         * current input.
         */
        private void setRemainingItemsForCurrentInput() {
            this.remainingItems = inputIndex < inputs.size()
                    && inputs.get(inputIndex).what() instanceof AEItemKey
                    ? Math.toIntExact(inputs.get(inputIndex).amount()) : 0;
        }

        /**
         * The direction is stored by ordinal, and load indexes Direction.values() with it after a
         * range check.
         */
        public CompoundTag save(HolderLookup.Provider registries) {
            CompoundTag tag = new CompoundTag();
            tag.putLong("crucible", cruciblePos.asLong());
            tag.putLong("provider", providerPos.asLong());
            tag.putInt("provider_side", providerSide.ordinal());
            tag.putUUID("owner", owner);
            tag.putInt("input_index", inputIndex);
            tag.putInt("remaining_items", remainingItems);
            tag.putInt("ticks_until_next_item", ticksUntilNextItem);
            tag.putInt("completion_effect_delay", completionEffectDelay);

            ListTag encoded = new ListTag();
            inputs.forEach(stack -> encoded.add(
                    appeng.api.stacks.GenericStack.writeTag(registries, stack)));
            tag.put("inputs", encoded);

            ListTag returns = new ListTag();
            pendingReturns.forEach(stack -> returns.add(
                    appeng.api.stacks.GenericStack.writeTag(registries, stack)));
            tag.put("returns", returns);
            return tag;
        }

        /**
         * Returns null for any missing, out-of-range or inconsistent data, and for any
         * RuntimeException while decoding, so a bad tag never yields a partial job.
         */
        @Nullable
        public static Job load(CompoundTag tag, HolderLookup.Provider registries) {
            try {
                int sideOrdinal = tag.getInt("provider_side");
                if (sideOrdinal < 0 || sideOrdinal >= Direction.values().length
                        || !tag.hasUUID("owner")) return null;

                var encodedInputs = tag.getList("inputs", net.minecraft.nbt.Tag.TAG_COMPOUND);
                // Between 1 and 128 inputs are accepted; only item and essentia keys with positive
                // amounts pass.
                if (encodedInputs.isEmpty() || encodedInputs.size() > 128) return null;
                var inputs = new ArrayList<appeng.api.stacks.GenericStack>(encodedInputs.size());
                for (int index = 0; index < encodedInputs.size(); index++) {
                    var stack = appeng.api.stacks.GenericStack.readTag(
                            registries, encodedInputs.getCompound(index));
                    if (stack == null || stack.amount() <= 0
                            || !(stack.what() instanceof AEItemKey)
                                    && !(stack.what() instanceof EssentiaKey)) {
                        return null;
                    }
                    inputs.add(stack);
                }

                var job = new Job(BlockPos.of(tag.getLong("crucible")),
                        BlockPos.of(tag.getLong("provider")),
                        Direction.values()[sideOrdinal], tag.getUUID("owner"), inputs);
                job.inputIndex = tag.getInt("input_index");
                job.remainingItems = tag.getInt("remaining_items");
                job.ticksUntilNextItem = tag.getInt("ticks_until_next_item");
                // A missing key means no effect is pending.
                job.completionEffectDelay = tag.contains("completion_effect_delay")
                        ? tag.getInt("completion_effect_delay") : -1;
                // These bounds match the values tick can produce: index 0 to the input count,
                // countdowns within their constants.
                if (job.inputIndex < 0 || job.inputIndex > inputs.size()
                        || job.remainingItems < 0 || job.ticksUntilNextItem < 0
                        || job.ticksUntilNextItem > ITEM_INTERVAL_TICKS
                        || job.completionEffectDelay < -1
                        || job.completionEffectDelay > COMPLETION_EFFECT_DELAY_TICKS) {
                    return null;
                }
                // remainingItems must be 0 once finished or on an essentia input, and between 1
                // and the stack amount on an item input.
                if (job.inputIndex == inputs.size()) {
                    if (job.remainingItems != 0) return null;
                } else if (inputs.get(job.inputIndex).what() instanceof AEItemKey) {
                    if (job.remainingItems <= 0
                            || job.remainingItems > inputs.get(job.inputIndex).amount()) {
                        return null;
                    }
                } else if (job.remainingItems != 0) return null;

                // Returns only need a positive amount; any key type that decodes is kept.
                var returns = tag.getList("returns", net.minecraft.nbt.Tag.TAG_COMPOUND);
                for (int index = 0; index < returns.size(); index++) {
                    var stack = appeng.api.stacks.GenericStack.readTag(
                            registries, returns.getCompound(index));
                    if (stack == null || stack.amount() <= 0) return null;
                    job.pendingReturns.add(stack);
                }
                return job;
            } catch (RuntimeException ignored) {
                return null;
            }
        }
    }
}
