// Stand-in for AE2's PatternProviderLogic: a provider's patterns, return inventory, settings and crafting lock; pushes patterns to adjacent machines or inventories.
package appeng.helpers.patternprovider;

import appeng.api.AECapabilities;
import appeng.api.behaviors.GenericInternalInventory;
import appeng.api.config.Actionable;
import appeng.api.config.LockCraftingMode;
import appeng.api.config.Settings;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.networking.IGrid;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageHelper;
import appeng.api.util.IConfigManager;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements only the inventory host role, unlike AE2's, which is also an
 * ICraftingProvider.
 */
public class PatternProviderLogic implements InternalInventoryHost {
    /** Live logics; AE2's grid ticks them: here, after each server tick (ServerTickEvent.Post). */
    private static final Set<PatternProviderLogic> LOGICS = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    static {
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> {
            List<PatternProviderLogic> logics;
            synchronized (LOGICS) {
                logics = List.copyOf(LOGICS);
            }
            logics.forEach(PatternProviderLogic::tick);
        });
    }

    private final PatternProviderLogicHost host;
    private final IManagedGridNode mainNode;
    private final IActionSource actionSource;
    private final IConfigManager configManager;
    private final AppEngInternalInventory patternInventory;
    private final PatternProviderReturnInventory returnInv;
    private final List<IPatternDetails> patterns = new ArrayList<>();
    private boolean patternsDirty = true;
    private final List<GenericStack> sendList = new ArrayList<>();
    private @Nullable Direction sendDirection;
    private @Nullable LockCraftingMode unlockEvent;
    private @Nullable GenericStack unlockStack;
    private boolean redstoneState;

    public PatternProviderLogic(IManagedGridNode mainNode, PatternProviderLogicHost host) {
        this(mainNode, host, 9);
    }

    public PatternProviderLogic(IManagedGridNode mainNode, PatternProviderLogicHost host, int patternInventorySize) {
        this.host = host;
        this.mainNode = mainNode;
        this.actionSource = new IActionSource.Source(Optional.empty(), Optional.of(() -> mainNode.getNode()));
        // Only the crafting lock setting is registered in this stub; AE2 also registers blocking
        // mode and pattern access terminal visibility.
        this.configManager = IConfigManager.builder(host::saveChanges)
                .registerSetting(Settings.LOCK_CRAFTING_MODE, LockCraftingMode.NONE)
                .build();
        this.patternInventory = new AppEngInternalInventory(this, patternInventorySize, 1);
        this.returnInv = new PatternProviderReturnInventory(host::saveChanges);
        LOGICS.add(this);
    }

    public AppEngInternalInventory getPatternInv() {
        return patternInventory;
    }

    public PatternProviderReturnInventory getReturnInv() {
        return returnInv;
    }

    public IConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public void saveChangedInventory(AppEngInternalInventory inv) {
        host.saveChanges();
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inv, int slot) {
        // This stub only marks the patterns for re-decoding on the next getAvailablePatterns call,
        // unlike AE2, which re-decodes them at once and asks the grid to update the crafting
        // provider.
        patternsDirty = true;
    }

    /** The patterns the pattern slots decode to in the host's level. */
    public List<IPatternDetails> getAvailablePatterns() {
        Level level = host.getBlockEntity() == null ? null : host.getBlockEntity().getLevel();
        if (patternsDirty && level != null) {
            patterns.clear();
            for (ItemStack stack : patternInventory) {
                IPatternDetails details = PatternDetailsHelper.decodePattern(stack, level);
                if (details != null) patterns.add(details);
            }
            patternsDirty = false;
        }
        return Collections.unmodifiableList(patterns);
    }

    /** Busy while inputs of the last push still wait to be sent. */
    public boolean isBusy() {
        return !sendList.isEmpty();
    }

    /**
     * In this stub only a pending unlock event locks crafting, so the LOCK_WHILE_HIGH and
     * LOCK_WHILE_LOW settings never lock it, unlike AE2, which checks the redstone signal for
     * those two modes.
     */
    public LockCraftingMode getCraftingLockedReason() {
        return unlockEvent == null ? LockCraftingMode.NONE : unlockEvent;
    }

    public @Nullable GenericStack getUnlockStack() {
        return unlockEvent == LockCraftingMode.LOCK_UNTIL_RESULT ? unlockStack : null;
    }

    public void resetCraftingLock() {
        if (unlockEvent != null) {
            unlockEvent = null;
            unlockStack = null;
            host.saveChanges();
        }
    }

    /** Hands the pattern to the first target side that takes it: a crafting machine, or an inventory that fits all inputs. */
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder) {
        if (isBusy() || !mainNode.isActive() || !getAvailablePatterns().contains(patternDetails)
                || getCraftingLockedReason() != LockCraftingMode.NONE) {
            return false;
        }
        BlockEntity be = host.getBlockEntity();
        Level level = be.getLevel();
        // Sides are tried in the host's order on every push in this stub, unlike AE2, which
        // rotates the starting side round-robin and also honours blocking mode.
        for (Direction direction : host.getTargets()) {
            BlockPos targetPos = be.getBlockPos().relative(direction);
            BlockEntity target = level.getBlockEntity(targetPos);
            if (target instanceof ICraftingMachine machine) {
                if (machine.acceptsPlans() && machine.pushPattern(patternDetails, inputHolder, direction.getOpposite())) {
                    onPushPatternSuccess(patternDetails);
                    return true;
                }
                continue;
            }
            PushTarget inventory = PushTarget.of(level, targetPos, target, direction.getOpposite());
            if (inventory == null || !patternDetails.supportsPushInputsToExternalInventory() || !fitsAll(inventory, inputHolder)) continue;
            for (KeyCounter inputs : inputHolder) {
                for (var entry : inputs) {
                    long inserted = inventory.insert(entry.getKey(), entry.getLongValue(), Actionable.MODULATE);
                    if (inserted < entry.getLongValue()) sendList.add(new GenericStack(entry.getKey(), entry.getLongValue() - inserted));
                }
            }
            sendDirection = direction;
            onPushPatternSuccess(patternDetails);
            return true;
        }
        return false;
    }

    private static boolean fitsAll(PushTarget target, KeyCounter[] inputHolder) {
        KeyCounter total = new KeyCounter();
        for (KeyCounter inputs : inputHolder) for (var entry : inputs) total.add(entry.getKey(), entry.getLongValue());
        for (var entry : total) {
            if (target.insert(entry.getKey(), entry.getLongValue(), Actionable.SIMULATE) < entry.getLongValue()) return false;
        }
        return true;
    }

    private void onPushPatternSuccess(IPatternDetails pattern) {
        resetCraftingLock();
        switch (configManager.getSetting(Settings.LOCK_CRAFTING_MODE)) {
            case LOCK_UNTIL_PULSE -> unlockEvent = LockCraftingMode.LOCK_UNTIL_PULSE;
            case LOCK_UNTIL_RESULT -> {
                unlockEvent = LockCraftingMode.LOCK_UNTIL_RESULT;
                unlockStack = pattern.getPrimaryOutput();
            }
            default -> {
            }
        }
        host.saveChanges();
    }

    private void tick() {
        BlockEntity be = host.getBlockEntity();
        if (be == null || be.isRemoved() || be.getLevel() == null || be.getLevel().isClientSide()) return;
        boolean powered = be.getLevel().hasNeighborSignal(be.getBlockPos());
        if (powered && !redstoneState && unlockEvent == LockCraftingMode.LOCK_UNTIL_PULSE) resetCraftingLock();
        redstoneState = powered;
        if (mainNode.isActive()) doWork();
    }

    /** Sends waiting inputs to the target of the last push and moves the return inventory into the network. */
    public boolean doWork() {
        boolean didWork = false;
        BlockEntity be = host.getBlockEntity();
        if (!sendList.isEmpty() && sendDirection != null && be != null && be.getLevel() != null) {
            BlockPos targetPos = be.getBlockPos().relative(sendDirection);
            PushTarget target = PushTarget.of(be.getLevel(), targetPos, be.getLevel().getBlockEntity(targetPos), sendDirection.getOpposite());
            for (int i = 0; target != null && i < sendList.size(); i++) {
                GenericStack stack = sendList.get(i);
                long inserted = target.insert(stack.what(), stack.amount(), Actionable.MODULATE);
                if (inserted <= 0) continue;
                didWork = true;
                sendList.set(i, inserted < stack.amount() ? new GenericStack(stack.what(), stack.amount() - inserted) : null);
            }
            sendList.removeIf(Objects::isNull);
            if (sendList.isEmpty()) sendDirection = null;
        }
        IGrid grid = mainNode.getGrid();
        if (grid != null) {
            for (int i = 0; i < returnInv.size(); i++) {
                GenericStack stack = returnInv.getStack(i);
                if (stack == null) continue;
                long inserted = StorageHelper.poweredInsert(grid.getEnergyService(), grid.getStorageService().getInventory(),
                        stack.what(), stack.amount(), actionSource);
                if (inserted <= 0) continue;
                returnInv.extract(i, stack.what(), inserted, Actionable.MODULATE);
                onStackReturnedToNetwork(stack.what(), inserted);
                didWork = true;
            }
        }
        if (didWork) host.saveChanges();
        return didWork;
    }

    private void onStackReturnedToNetwork(AEKey what, long amount) {
        if (unlockEvent != LockCraftingMode.LOCK_UNTIL_RESULT || unlockStack == null || !unlockStack.what().equals(what)) return;
        long remaining = unlockStack.amount() - amount;
        if (remaining <= 0) resetCraftingLock();
        else unlockStack = new GenericStack(what, remaining);
    }

    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        configManager.writeToNBT(tag, registries);
        patternInventory.writeToNBT(tag, "patterns", registries);
        returnInv.writeToChildTag(tag, "returnInv", registries);
        ListTag sendTag = new ListTag();
        for (GenericStack stack : sendList) sendTag.add(GenericStack.writeTag(registries, stack));
        tag.put("sendList", sendTag);
        if (sendDirection != null) tag.putString("sendDirection", sendDirection.name());
        else tag.remove("sendDirection");
        if (unlockEvent != null) tag.putString("unlockEvent", unlockEvent.name());
        else tag.remove("unlockEvent");
        if (unlockStack != null) tag.put("unlockStack", GenericStack.writeTag(registries, unlockStack));
        else tag.remove("unlockStack");
    }

    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        configManager.readFromNBT(tag, registries);
        patternInventory.readFromNBT(tag, "patterns", registries);
        patternsDirty = true;
        returnInv.readFromChildTag(tag, "returnInv", registries);
        sendList.clear();
        ListTag sendTag = tag.getList("sendList", Tag.TAG_COMPOUND);
        for (int i = 0; i < sendTag.size(); i++) {
            GenericStack stack = GenericStack.readTag(registries, sendTag.getCompound(i));
            if (stack != null) sendList.add(stack);
        }
        sendDirection = tag.contains("sendDirection") ? Direction.valueOf(tag.getString("sendDirection")) : null;
        unlockEvent = tag.contains("unlockEvent") ? LockCraftingMode.valueOf(tag.getString("unlockEvent")) : null;
        unlockStack = tag.contains("unlockStack") ? GenericStack.readTag(registries, tag.getCompound("unlockStack")) : null;
    }

    /** An inventory next to the provider that inputs are pushed into: AE2's generic inventory, or a plain item container. */
    private interface PushTarget {
        long insert(AEKey what, long amount, Actionable mode);

        static @Nullable PushTarget of(Level level, BlockPos pos, @Nullable BlockEntity be, Direction side) {
            GenericInternalInventory generic = level.getCapability(AECapabilities.GENERIC_INTERNAL_INV, pos, side);
            if (generic != null) return (what, amount, mode) -> insertGeneric(generic, what, amount, mode);
            if (be instanceof Container container) return (what, amount, mode) -> insertItems(container, what, amount, mode);
            return null;
        }
    }

    private static long insertGeneric(GenericInternalInventory inv, AEKey what, long amount, Actionable mode) {
        if (!inv.canInsert()) return 0;
        long left = amount;
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < inv.size() && left > 0; i++) {
                GenericStack here = inv.getStack(i);
                if (pass == 0 ? here == null || !here.what().equals(what) : here != null || !inv.isAllowedIn(i, what)) continue;
                long held = here == null ? 0 : here.amount();
                long moved = Math.min(left, inv.getMaxAmount(what) - held);
                if (moved <= 0) continue;
                if (mode == Actionable.MODULATE) inv.setStack(i, new GenericStack(what, held + moved));
                left -= moved;
            }
        }
        return amount - left;
    }

    private static long insertItems(Container container, AEKey what, long amount, Actionable mode) {
        if (!(what instanceof AEItemKey itemKey)) return 0;
        long left = amount;
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < container.getContainerSize() && left > 0; i++) {
                ItemStack here = container.getItem(i);
                boolean same = !here.isEmpty() && ItemStack.isSameItemSameComponents(here, itemKey.getReadOnlyStack());
                if (pass == 0 ? !same : !here.isEmpty() || !container.canPlaceItem(i, itemKey.getReadOnlyStack())) continue;
                int moved = (int) Math.min(left, container.getMaxStackSize(itemKey.getReadOnlyStack()) - here.getCount());
                if (moved <= 0) continue;
                if (mode == Actionable.MODULATE) container.setItem(i, itemKey.toStack(here.getCount() + moved));
                left -= moved;
            }
        }
        if (mode == Actionable.MODULATE && left < amount) container.setChanged();
        return amount - left;
    }
}
