/*
 * Adds an arcane crafting inventory to an ME item terminal part and runs arcane crafts against it.
 * Preview, inspect and craft each build a workbench context and a live view of the inventory
 * (TerminalInput) and hand them to ArcaneCraftingTransaction. Craft also passes a
 * TerminalReservation, which works inside a root Transaction: it checks the slots against a
 * pre-craft snapshot, then removes ingredients and crystals and swaps the wand. Remainders that
 * cannot go back into the grid are given to the player only after the commit. Crystal slots can be
 * topped up from the ME network, either one primal per slot or by a recipe's cost, and the
 * inventory, identity, owner and refill flag persist through NBT.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.api.config.Actionable;
import appeng.api.inventories.ISegmentedInventory;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGrid;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.items.parts.PartModels;
import appeng.menu.ISubMenu;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.parts.PartModel;
import appeng.parts.reporting.ItemTerminalPart;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.Aspects;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneWorkbenchContext;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneCraftingInput;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneCraftingStore;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneRecipe;
import com.leclowndu93150.thaumaturge.api.transaction.SnapshotJournal;
import com.leclowndu93150.thaumaturge.api.transaction.Transaction;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The part is its own InternalInventoryHost, so every slot change in arcaneInventory comes back
 * through the save hooks below and marks the host for saving.
 */
public final class ArcaneTerminalPart extends ItemTerminalPart implements ArcaneTerminalHost, ISegmentedInventory, InternalInventoryHost {
    @PartModels
    public static final ResourceLocation MODEL_OFF = ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "part/arcane_terminal_off");
    @PartModels
    public static final ResourceLocation MODEL_ON = ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "part/arcane_terminal_on");
    /**
     * These three models are passed to selectModel as the off, on and has-channel variants, which
     * share the base model and differ in the status layer.
     */
    private static final IPartModel MODELS_OFF = new PartModel(MODEL_BASE, MODEL_OFF, MODEL_STATUS_OFF);
    private static final IPartModel MODELS_ON = new PartModel(MODEL_BASE, MODEL_ON, MODEL_STATUS_ON);
    private static final IPartModel MODELS_HAS_CHANNEL = new PartModel(MODEL_BASE, MODEL_ON, MODEL_STATUS_HAS_CHANNEL);

    // Slots 0-8: crafting grid, 9-14: primal crystals, 15: wand
    private final AppEngInternalInventory arcaneInventory = new AppEngInternalInventory(this, 16);
    /**
     * A new part gets a random value. readFromNBT keeps a saved identity, so it stays stable
     * across reloads, and it goes into every workbench context together with owner.
     */
    private UUID hostIdentity = UUID.randomUUID();
    /**
     * Stays null until the first context() call claims the part for that player. It is not written
     * to NBT while null.
     */
    @Nullable private UUID owner;
    /**
     * Gates refillCrystals. It reads back as false from a tag without the key, because getBoolean
     * returns false for a missing entry.
     */
    private boolean autoRefillCrystals;

    public ArcaneTerminalPart(IPartItem<?> partItem) {
        super(partItem);
    }

    @Override
    public IPartModel getStaticModels() {
        return selectModel(MODELS_OFF, MODELS_ON, MODELS_HAS_CHANNEL);
    }

    @Override
    public BlockPos hostPosition() {
        return getHost().getLocation().getPos();
    }

    @Override
    public MenuType<?> getMenuType(Player player) {
        return ModMenus.ARCANE_TERMINAL.get();
    }

    @Override
    public InternalInventory arcaneInventory() {
        return arcaneInventory;
    }

    @Override
    public InternalInventory getSubInventory(ResourceLocation id) {
        // Any id other than the terminal's arcane inventory id gets null.
        return BlockEntityArcaneTerminal.ARCANE_INVENTORY.equals(id) ? arcaneInventory : null;
    }

    @Override
    public void saveChangedInventory(AppEngInternalInventory inventory) {
        // Both inventory callbacks only mark the host dirty; neither inspects the slot or the
        // inventory passed in.
        getHost().markForSave();
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inventory, int slot) {
        getHost().markForSave();
    }

    @Override
    public ArcaneCraftingTransaction.Result preview(ServerPlayer player) {
        // With no active node, the preview reports payment unavailable instead of running the
        // transaction.
        if (!getMainNode().isActive()) {
            return ArcaneCraftingTransaction.Result.failure(ArcaneCraftingTransaction.Failure.PAYMENT_UNAVAILABLE);
        }
        return ArcaneCraftingTransaction.preview(context(player), player, input(player));
    }

    @Override
    public ArcaneCraftingTransaction.Inspection inspect(ServerPlayer player) {
        // Unlike preview, this runs without checking the node. Like preview, it goes through
        // context(), which may claim the owner.
        return ArcaneCraftingTransaction.inspect(context(player), player, input(player));
    }

    @Override
    public boolean craft(ServerPlayer player) {
        if (!getMainNode().isActive()) {
            return false;
        }
        // The grid snapshot is taken before the transaction opens. consume later compares against
        // this state and refuses if the slots changed in between.
        var reservation = new TerminalReservation(player, gridSnapshot());
        ArcaneCraftingTransaction.Result result;
        // The commit happens only on success. Any other outcome closes the transaction
        // uncommitted, so the journal snapshot made in consume can restore the slots.
        try (Transaction transaction = Transaction.openRoot()) {
            result = ArcaneCraftingTransaction.craft(context(player), player, input(player), reservation, transaction);
            if (result.successful()) {
                transaction.commit();
            }
        }
        // Remainders, output and effects happen outside the transaction and only after a
        // successful commit, so a failed craft hands out nothing.
        if (result.successful()) {
            reservation.deliverRemainders();
            give(player, result.output());
            ArcaneCraftingEffects.successfulCraft(player.serverLevel(), hostPosition());
            return true;
        }
        return false;
    }

    @Override
    public boolean clearToNetwork(ServerPlayer player) {
        // Walks all slots, including crystals and wand, not just the grid. Only the inserted
        // amount is extracted: if 64 are offered and 40 are inserted, 24 stay in the slot.
        MEStorage storage = getInventory();
        boolean moved = false;
        IActionSource source = IActionSource.ofPlayer(player, this);
        for (int slot = 0; slot < arcaneInventory.size(); slot++) {
            ItemStack stack = arcaneInventory.getStackInSlot(slot);
            AEItemKey key = AEItemKey.of(stack);
            if (key != null) {
                long inserted = storage.insert(key, stack.getCount(), Actionable.MODULATE, source);
                if (inserted > 0) {
                    // The clamp keeps the long-to-int cast from wrapping.
                    arcaneInventory.extractItem(slot, (int) Math.min(inserted, Integer.MAX_VALUE), false);
                    moved = true;
                }
            }
        }
        return moved;
    }

    @Override
    public boolean autoRefillCrystals() {
        return autoRefillCrystals;
    }

    @Override
    public void setAutoRefillCrystals(boolean enabled) {
        if (autoRefillCrystals != enabled) {
            autoRefillCrystals = enabled;
            getHost().markForSave();
        }
    }

    @Override
    public boolean refillCrystals(ServerPlayer player) {
        // Refill needs the flag on, an active node and a grid, and otherwise reports that nothing
        // moved.
        if (!autoRefillCrystals || !getMainNode().isActive() || getMainNode().getGrid() == null) {
            return false;
        }
        Level level = getLevel();
        if (level == null) {
            return false;
        }
        IGrid grid = getMainNode().getGrid();
        MEStorage storage = grid.getStorageService().getInventory();
        IEnergyService energy = grid.getEnergyService();
        IActionSource source = IActionSource.ofPlayer(player, this);
        boolean moved = false;
        // Crystal slots map to PRIMALS by position, so slot CRYSTAL_START + i is only ever filled
        // with the i-th primal.
        for (int index = 0; index < BlockEntityArcaneTerminal.CRYSTAL_COUNT; index++) {
            int slot = BlockEntityArcaneTerminal.CRYSTAL_START + index;
            ResourceKey<IAspect> required = TTAspects.PRIMALS.get(index);
            ItemStack existing = arcaneInventory.getStackInSlot(slot);
            Holder<IAspect> existingAspect = EssentiaCrystalAccess.aspect(existing);
            // A slot holding some other item or another aspect's crystal is left alone rather than
            // overwritten.
            if (!existing.isEmpty() && (existingAspect == null || !existingAspect.is(required))) {
                continue;
            }
            // The aspect holder is looked up through the level; if it cannot be resolved, that
            // slot is skipped.
            Holder<IAspect> aspect = Aspects.resolve(level, required);
            if (aspect == null) {
                continue;
            }
            ItemStack exemplar = EssentiaCrystalAccess.create(aspect, 1);
            AEItemKey key = AEItemKey.of(exemplar);
            if (key == null) {
                continue;
            }
            // For example, with both limits at 64 and 10 crystals already present, missing is 54.
            // The simulation below then trims that to what the slot will actually take.
            int maximum = Math.min(arcaneInventory.getSlotLimit(slot), exemplar.getMaxStackSize());
            int missing = maximum - existing.getCount();
            if (missing <= 0) {
                continue;
            }
            ItemStack request = exemplar.copyWithCount(missing);
            // Simulating first means the network is never asked for more than the slot can accept.
            ItemStack simulatedRemainder = arcaneInventory.getSlotInv(slot).simulateAdd(request);
            int accepted = request.getCount() - simulatedRemainder.getCount();
            if (accepted <= 0) {
                continue;
            }
            // This draws both energy and items, and may return less than accepted.
            long extracted = StorageHelper.poweredExtraction(energy, storage, key, accepted, source);
            if (extracted > 0) {
                ItemStack remainder = arcaneInventory.getSlotInv(slot).addItems(exemplar.copyWithCount((int) extracted));
                if (!remainder.isEmpty()) {
                    // The add is bounded by the earlier simulation, so a remainder here means the
                    // slot's contents changed between the simulation and the add.
                    throw new IllegalStateException("Arcane Terminal crystal slot changed during refill");
                }
                moved = true;
            }
        }
        return moved;
    }

    @Override
    public boolean fillRecipePayments(ServerPlayer player, @Nullable ResourceLocation recipeId) {
        AspectList requirements = paymentRequirements(player, recipeId);
        // The requirements are handed to ArcaneCrystalRefill together with this part's node and a
        // player action source.
        return ArcaneCrystalRefill.fillRequired(player, arcaneInventory, requirements,
                getMainNode().getNode(), IActionSource.ofPlayer(player, this));
    }

    /**
     * Resolves the cost in order. An explicit recipe id that names an arcane recipe wins;
     * otherwise the preview's crystals; otherwise the inspection's requirements; otherwise EMPTY.
     */
    private AspectList paymentRequirements(ServerPlayer player, @Nullable ResourceLocation recipeId) {
        if (recipeId != null) {
            RecipeHolder<?> recipe = player.level().getRecipeManager().byKey(recipeId).orElse(null);
            if (recipe != null && recipe.value() instanceof IArcaneRecipe arcane) {
                return arcane.crystalCost();
            }
        }
        var result = preview(player);
        // An empty crystal list from the preview falls through to inspection, which can still
        // report requirements.
        if (!result.crystals().isEmpty()) {
            return result.crystals();
        }
        var inspection = ArcaneCraftingTransaction.inspect(context(player), player, input(player));
        return inspection.requirements() == null ? AspectList.EMPTY : inspection.requirements().crystals();
    }

    @Override
    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        // The menu opens only on the server, but true is returned on both sides so the interaction
        // counts as handled.
        if (!isClientSide()) {
            MenuOpener.open(getMenuType(player), player, MenuLocators.forPart(this));
        }
        return true;
    }

    @Override
    public void returnToMainMenu(Player player, ISubMenu subMenu) {
        MenuOpener.open(getMenuType(player), player, subMenu.getLocator(), true);
    }

    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.readFromNBT(tag, registries);
        arcaneInventory.readFromNBT(tag, "arcane_inventory", registries);
        // A tag without an identity keeps the current random value, whereas a missing owner below
        // resets the field to null.
        hostIdentity = tag.hasUUID("host_identity") ? tag.getUUID("host_identity") : hostIdentity;
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        autoRefillCrystals = tag.getBoolean("auto_refill_crystals");
    }

    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeToNBT(tag, registries);
        arcaneInventory.writeToNBT(tag, "arcane_inventory", registries);
        tag.putUUID("host_identity", hostIdentity);
        // Owner is omitted while null, so a later read restores null and the next context() can
        // claim it again.
        if (owner != null) {
            tag.putUUID("owner", owner);
        }
        tag.putBoolean("auto_refill_crystals", autoRefillCrystals);
    }

    private ArcaneWorkbenchContext context(ServerPlayer player) {
        // The first player to reach preview, inspect, craft or payment filling becomes the owner.
        // The change is saved immediately.
        if (owner == null) {
            owner = player.getUUID();
            getHost().markForSave();
        }
        return ArcaneWorkbenchContext.placed(player, hostPosition(), hostIdentity, owner);
    }

    private IArcaneCraftingInput input(Player player) {
        return new TerminalInput(player);
    }

    /**
     * Each stack is copied, so later slot changes do not alter the snapshot; the returned list is
     * immutable.
     */
    private List<ItemStack> gridSnapshot() {
        var result = new ArrayList<ItemStack>(BlockEntityArcaneTerminal.GRID_SIZE);
        for (int slot = 0; slot < BlockEntityArcaneTerminal.GRID_SIZE; slot++) {
            result.add(arcaneInventory.getStackInSlot(slot).copy());
        }
        return List.copyOf(result);
    }

    /**
     * Compares item and components only, not counts. A slot that drops from 5 to 4 of the same
     * item still matches, but an emptied slot does not.
     */
    private boolean gridMatches(List<ItemStack> grid) {
        if (grid.size() != BlockEntityArcaneTerminal.GRID_SIZE) {
            return false;
        }
        for (int i = 0; i < grid.size(); i++) {
            if (!ItemStack.isSameItemSameComponents(grid.get(i), arcaneInventory.getStackInSlot(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums every crystal slot by aspect, from CRYSTAL_START up to but not including WAND_SLOT. Two
     * slots with the same aspect, say 3 and 4, give a total of 7.
     */
    private AspectList availableCrystals() {
        AspectList result = AspectList.EMPTY;
        for (int slot = BlockEntityArcaneTerminal.CRYSTAL_START; slot < BlockEntityArcaneTerminal.WAND_SLOT; slot++) {
            ItemStack stack = arcaneInventory.getStackInSlot(slot);
            Holder<IAspect> aspect = EssentiaCrystalAccess.aspect(stack);
            if (aspect != null && !stack.isEmpty()) {
                result = result.add(aspect, stack.getCount());
            }
        }
        return result;
    }

    /**
     * Totals are recomputed for each needed entry; an empty requirement list always passes.
     */
    private boolean hasCrystals(AspectList crystals) {
        for (AspectInstance need : crystals.entries()) {
            if (availableCrystals().amountOf(need.aspect()) < need.amount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drains matching slots in slot order. A need of 5 against slots holding 3 and 4 takes 3, then
     * 2. consume calls hasCrystals first, so a shortfall here means the slots changed after that
     * check.
     */
    private void consumeCrystals(AspectList crystals) {
        for (AspectInstance need : crystals.entries()) {
            int remaining = need.amount();
            for (int slot = BlockEntityArcaneTerminal.CRYSTAL_START;
                 slot < BlockEntityArcaneTerminal.WAND_SLOT && remaining > 0;
                 slot++) {
                ItemStack stack = arcaneInventory.getStackInSlot(slot);
                Holder<IAspect> aspect = EssentiaCrystalAccess.aspect(stack);
                if (aspect != null && aspect.is(need.aspect().getKey())) {
                    int taken = Math.min(remaining, stack.getCount());
                    arcaneInventory.extractItem(slot, taken, false);
                    remaining -= taken;
                }
            }
            if (remaining != 0) {
                throw new IllegalStateException("Reserved arcane crystals changed before commit");
            }
        }
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Empty stacks are ignored. When the player's inventory reports that the add failed, a
        // copy is dropped at the player instead.
        if (!stack.isEmpty() && !player.getInventory().add(stack.copy())) {
            player.drop(stack.copy(), false);
        }
    }

    /**
     * A live view: every accessor reads the slots at call time. Only items() returns copies.
     */
    private final class TerminalInput implements IArcaneCraftingInput {
        private final Player player;

        TerminalInput(Player player) {
            this.player = player;
        }

        @Override
        public ItemStack getItem(int x, int y) {
            // Slots are row-major, so (x=2, y=1) maps to slot 5.
            return arcaneInventory.getStackInSlot(x + y * 3);
        }

        @Override
        public int width() {
            return 3;
        }

        @Override
        public int height() {
            return 3;
        }

        @Override
        public Player player() {
            return player;
        }

        @Override
        public int ingredientCount() {
            int n = 0;
            for (int i = 0; i < BlockEntityArcaneTerminal.GRID_SIZE; i++) {
                if (!arcaneInventory.getStackInSlot(i).isEmpty()) n++;
            }
            return n;
        }

        @Override
        public List<ItemStack> items() {
            // Covers every slot, crystals and wand included, as copied stacks in an immutable
            // list.
            var result = new ArrayList<ItemStack>(arcaneInventory.size());
            for (ItemStack s : arcaneInventory) result.add(s.copy());
            return List.copyOf(result);
        }

        @Override
        public StackedContents stackedContents() {
            StackedContents result = new StackedContents();
            // Only grid slots are accounted, so crystals and wand never take part in ingredient
            // matching.
            for (int i = 0; i < BlockEntityArcaneTerminal.GRID_SIZE; i++) {
                result.accountStack(arcaneInventory.getStackInSlot(i), 1);
            }
            return result;
        }

        @Override
        public AspectList availableCrystals() {
            return ArcaneTerminalPart.this.availableCrystals();
        }

        @Override
        public ItemStack wandStack() {
            return arcaneInventory.getStackInSlot(BlockEntityArcaneTerminal.WAND_SLOT);
        }

        @Override
        public ItemStack getItem(int index) {
            return arcaneInventory.getStackInSlot(index);
        }

        @Override
        public int size() {
            return arcaneInventory.size();
        }
    }

    /**
     * A single-use store for one craft. It holds the grid snapshot, a copy of the wand taken when
     * the reservation is created, and remainders waiting for delivery.
     */
    private final class TerminalReservation implements IArcaneCraftingStore {
        private final ServerPlayer player;
        private final List<ItemStack> grid;
        private final ItemStack wand = arcaneInventory.getStackInSlot(BlockEntityArcaneTerminal.WAND_SLOT).copy();
        private boolean committed;
        private final List<ItemStack> pendingRemainders = new ArrayList<>();
        /**
         * The snapshot covers every slot. Reverting writes copies back with setItemDirect and
         * marks the host for saving, so a rolled-back craft restores grid, crystals and wand
         * together.
         */
        private final SnapshotJournal<List<ItemStack>> inventoryJournal = new SnapshotJournal<>() {
            @Override
            protected List<ItemStack> createSnapshot() {
                var snapshot = new ArrayList<ItemStack>(arcaneInventory.size());
                for (int slot = 0; slot < arcaneInventory.size(); slot++) {
                    snapshot.add(arcaneInventory.getStackInSlot(slot).copy());
                }
                return List.copyOf(snapshot);
            }

            @Override
            protected void revertToSnapshot(List<ItemStack> snapshot) {
                for (int slot = 0; slot < snapshot.size(); slot++) {
                    arcaneInventory.setItemDirect(slot, snapshot.get(slot).copy());
                }
                getHost().markForSave();
            }
        };

        TerminalReservation(ServerPlayer player, List<ItemStack> grid) {
            this.player = player;
            // Copied again so that later changes to the caller's list cannot affect this
            // reservation.
            this.grid = grid.stream().map(ItemStack::copy).toList();
        }

        @Override
        public boolean consume(Consumption consumption, TransactionContext transaction) {
            List<ItemStack> remainders = consumption.remainders();
            AspectList crystals = consumption.crystals();
            // Refuses a second consume on the same reservation. It also refuses a grid that no
            // longer matches the pre-craft snapshot or the consumption's grid, too few crystals,
            // or a wand that differs in any way from the one in the slot before the craft.
            if (committed || !gridMatches(grid) || !gridMatches(consumption.grid())
                    || !hasCrystals(crystals)
                    || !ItemStack.matches(arcaneInventory.getStackInSlot(BlockEntityArcaneTerminal.WAND_SLOT), wand)) {
                return false;
            }
            // The snapshot is recorded before any slot changes, so a rollback restores the
            // inventory to its pre-consume state.
            inventoryJournal.updateSnapshots(transaction);
            for (int slot = 0; slot < BlockEntityArcaneTerminal.GRID_SIZE; slot++) {
                // Slots that were empty in the snapshot are skipped; each filled slot loses
                // exactly one item.
                if (grid.get(slot).isEmpty()) continue;
                arcaneInventory.extractItem(slot, 1, false);
                if (slot < remainders.size() && !remainders.get(slot).isEmpty()) {
                    ItemStack remainder = remainders.get(slot).copy();
                    // A remainder goes back into its slot only if taking the item emptied it. If
                    // the slot still holds items, for example 3 of 4 left, the remainder waits for
                    // delivery instead.
                    if (arcaneInventory.getStackInSlot(slot).isEmpty()) {
                        arcaneInventory.setItemDirect(slot, remainder);
                    } else {
                        pendingRemainders.add(remainder);
                    }
                }
            }
            consumeCrystals(crystals);
            // Remainder entries beyond the grid have no slot of their own and are always queued
            // for delivery.
            for (int i = BlockEntityArcaneTerminal.GRID_SIZE; i < remainders.size(); i++) {
                if (!remainders.get(i).isEmpty()) {
                    pendingRemainders.add(remainders.get(i).copy());
                }
            }
            // The wand slot is replaced outright with the wand stack that the consumption
            // supplies.
            arcaneInventory.setItemDirect(BlockEntityArcaneTerminal.WAND_SLOT, consumption.wand());
            // Setting this flag makes any further consume on the same reservation fail.
            committed = true;
            getHost().markForSave();
            return true;
        }

        /**
         * craft calls this only after a successful commit. Clearing the list ensures each
         * remainder is handed out once.
         */
        private void deliverRemainders() {
            for (ItemStack remainder : pendingRemainders) {
                give(player, remainder);
            }
            pendingRemainders.clear();
        }
    }
}
