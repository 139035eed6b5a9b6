/*
 * Hosts an arcane crafting station on an AE2 grid node, with a 16-slot inventory: slots 0-8 form
 * the 3x3 crafting grid, slots 9-14 hold primal crystals and slot 15 holds the wand. To craft, the
 * code opens a root transaction and hands ArcaneCraftingTransaction a TerminalReservation, which
 * checks the grid, crystals and wand against snapshots and changes the inventory under a journal.
 * Only after a successful commit are queued remainders and the output given to the player. Crystal
 * refill and clearing move items between the inventory and the grid's storage. The node is created
 * on the first tick after clearRemoved and destroyed on chunk unload or removal.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.api.config.Actionable;
import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.inventories.ISegmentedInventory;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.ILinkStatus;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.api.storage.SupplierStorage;
import appeng.api.util.AECableType;
import appeng.api.util.IConfigManager;
import appeng.menu.ISubMenu;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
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

import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * AE2-networked arcane crafting terminal: a 3x3 grid, six primal crystal slots and a wand slot.
 */
public final class BlockEntityArcaneTerminal extends BlockEntity
        implements IInWorldGridNodeHost,
        IActionHost,
        ITerminalHost,
        ISegmentedInventory,
        InternalInventoryHost,
        MenuProvider,
        ArcaneTerminalHost {

    /**
     * Slot layout of the 16-slot inventory: indices 0-8 are the grid, CRYSTAL_START plus
     * CRYSTAL_COUNT gives 9 + 6 = 15, so crystals fill 9-14 and the wand sits at 15. Loops over
     * crystal slots use WAND_SLOT as their exclusive end, so these values must stay consistent.
     */
    public static final int GRID_SIZE = 9;
    public static final int CRYSTAL_START = 9;
    public static final int CRYSTAL_COUNT = 6;
    public static final int WAND_SLOT = 15;
    public static final ResourceLocation ARCANE_INVENTORY = ResourceLocation.fromNamespaceAndPath(
            "applied_thaumaturgy",
            "arcane_terminal_inventory"
    );

    /**
     * Marks the block entity dirty whenever the node asks to save, so node state is written by
     * saveAdditional.
     */
    private static final IGridNodeListener<BlockEntityArcaneTerminal> NODE_LISTENER =
            new IGridNodeListener<>() {
                @Override
                public void onSaveChanges(BlockEntityArcaneTerminal owner, IGridNode node) {
                    owner.setChanged();
                }
            };

    /**
     * The node needs a channel and draws idle power. The "grid_node" tag name is what loadFromNBT
     * and saveToNBT read and write.
     */
    private final IManagedGridNode mainNode = GridHelper
            .createManagedNode(this, NODE_LISTENER)
            .setFlags(GridFlags.REQUIRE_CHANNEL)
            .setIdlePowerUsage(2.0)
            .setVisualRepresentation(ModItems.ARCANE_TERMINAL)
            .setInWorldNode(true)
            .setTagName("grid_node");

    /**
     * Size 16 matches the slot layout above; this host gets saveChangedInventory and
     * onChangeInventory callbacks.
     */
    private final AppEngInternalInventory arcaneInventory = new AppEngInternalInventory(this, 16);
    /**
     * The supplier looks up the grid on each access, so the storage view follows grid changes and
     * yields null while the node has no grid.
     */
    private final MEStorage networkInventory = new SupplierStorage(() -> {
        IGrid grid = mainNode.getGrid();
        return grid == null ? null : grid.getStorageService().getInventory();
    });
    /**
     * Every setting change calls setChanged, so sort and view choices persist under
     * "terminal_config".
     */
    private final IConfigManager configManager = IConfigManager.builder(this::setChanged)
            .registerSetting(Settings.SORT_BY, SortOrder.NAME)
            .registerSetting(Settings.VIEW_MODE, ViewItems.ALL)
            .registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING)
            .build();

    /**
     * Starts random at construction and is replaced by the saved value on load; it is passed into
     * each workbench context.
     */
    private UUID hostIdentity = UUID.randomUUID();
    @Nullable private UUID owner;
    private boolean autoRefillCrystals;

    public BlockEntityArcaneTerminal(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARCANE_TERMINAL.get(), pos, state);
    }

    /**
     * The same node is returned for every side.
     */
    @Nullable @Override public IGridNode getGridNode(Direction dir) { return mainNode.getNode(); }
    @Override public AECableType getCableConnectionType(Direction dir) { return AECableType.SMART; }
    @Nullable @Override public IGridNode getActionableNode() { return mainNode.getNode(); }
    public UUID hostIdentity() { return hostIdentity; }
    /**
     * Stores the player's UUID for the workbench context and also sets the node's owning player.
     */
    public void setOwner(Player player) {
        this.owner = player.getUUID();
        mainNode.setOwningPlayer(player);
        setChanged();
    }
    @Override public MEStorage getInventory() { return networkInventory; }
    @Override public ILinkStatus getLinkStatus() { return ILinkStatus.ofManagedNode(mainNode); }
    @Override public IConfigManager getConfigManager() { return configManager; }
    /**
     * Only the ARCANE_INVENTORY id resolves; any other id gets null.
     */
    @Override public InternalInventory getSubInventory(ResourceLocation id) {
        return ARCANE_INVENTORY.equals(id) ? arcaneInventory : null;
    }
    @Override public InternalInventory arcaneInventory() { return arcaneInventory; }
    @Override public BlockPos hostPosition() { return worldPosition; }

    /**
     * With an inactive node the preview reports PAYMENT_UNAVAILABLE without consulting the
     * transaction; inspect below has no such guard.
     */
    @Override
    public ArcaneCraftingTransaction.Result preview(ServerPlayer player) {
        if (!mainNode.isActive()) {
            return ArcaneCraftingTransaction.Result.failure(ArcaneCraftingTransaction.Failure.PAYMENT_UNAVAILABLE);
        }
        return ArcaneCraftingTransaction.preview(context(player), player, input(player));
    }

    @Override
    public ArcaneCraftingTransaction.Inspection inspect(ServerPlayer player) {
        return ArcaneCraftingTransaction.inspect(context(player), player, input(player));
    }

    @Override
    public boolean craft(ServerPlayer player) {
        if (!mainNode.isActive()) {
            return false;
        }
        IArcaneCraftingInput input = input(player);
        // The reservation copies slots 0-8 now and the wand during its own construction, before
        // the library runs, so consume can detect changes made in between.
        TerminalReservation reservation = new TerminalReservation(player, gridSnapshot());
        ArcaneCraftingTransaction.Result result;
        // Commit happens only on success; otherwise the transaction closes uncommitted and the
        // reservation's journal can restore the inventory.
        try (Transaction transaction = Transaction.openRoot()) {
            result = ArcaneCraftingTransaction.craft(context(player), player, input, reservation, transaction);
            if (result.successful()) {
                transaction.commit();
            }
        }
        // The result is read after the transaction has closed, so any rollback is already
        // finished.
        if (!result.successful()) {
            return false;
        }
        // Remainders and output are handed out only after commit, so a failed craft gives nothing
        // away.
        reservation.deliverRemainders();
        give(player, result.output());
        ArcaneCraftingEffects.successfulCraft(player.serverLevel(), worldPosition);
        return true;
    }

    @Override
    public boolean clearToNetwork(ServerPlayer player) {
        if (!mainNode.isActive() || mainNode.getGrid() == null) {
            return false;
        }
        // Insertions are attributed to the player acting through this host.
        IActionSource source = IActionSource.ofPlayer(player, this);
        MEStorage storage = mainNode.getGrid().getStorageService().getInventory();
        boolean movedAny = false;
        for (int slot = 0; slot < arcaneInventory.size(); slot++) {
            ItemStack stack = arcaneInventory.getStackInSlot(slot);
            AEItemKey key = AEItemKey.of(stack);
            if (key == null) {
                continue;
            }
            // Inserts for real, then removes exactly the accepted amount from the slot. With 64 in
            // a slot and 40 accepted, 24 stay behind; the count is clamped to int for extractItem.
            long inserted = storage.insert(key, stack.getCount(), Actionable.MODULATE, source);
            if (inserted > 0) {
                arcaneInventory.extractItem(slot, (int) Math.min(inserted, Integer.MAX_VALUE), false);
                movedAny = true;
            }
        }
        return movedAny;
    }

    @Override
    public boolean autoRefillCrystals() {
        return autoRefillCrystals;
    }

    @Override
    public void setAutoRefillCrystals(boolean enabled) {
        if (autoRefillCrystals != enabled) {
            autoRefillCrystals = enabled;
            setChanged();
        }
    }

    @Override
    public boolean refillCrystals(ServerPlayer player) {
        // Refill needs the player-controlled flag, an active node with a grid and a level for
        // aspect lookup.
        if (!autoRefillCrystals || !mainNode.isActive() || mainNode.getGrid() == null || level == null) {
            return false;
        }
        IGrid grid = mainNode.getGrid();
        MEStorage storage = grid.getStorageService().getInventory();
        IEnergyService energy = grid.getEnergyService();
        IActionSource source = IActionSource.ofPlayer(player, this);
        boolean moved = false;

        // Index i pairs crystal slot 9 + i with the i-th entry of TTAspects.PRIMALS, so slot 9
        // takes the first primal and slot 14 the sixth.
        for (int index = 0; index < CRYSTAL_COUNT; index++) {
            int slot = CRYSTAL_START + index;
            ResourceKey<IAspect> required = TTAspects.PRIMALS.get(index);
            ItemStack existing = arcaneInventory.getStackInSlot(slot);
            Holder<IAspect> existingAspect = EssentiaCrystalAccess.aspect(existing);
            // An empty slot or a crystal of the required aspect goes on to refill; a slot holding
            // any other item is left alone.
            if (!existing.isEmpty() && (existingAspect == null || !existingAspect.is(required))) {
                continue;
            }

            Holder<IAspect> aspect = Aspects.resolve(level, required);
            if (aspect == null) {
                continue;
            }
            ItemStack exemplar = EssentiaCrystalAccess.create(aspect, 1);
            AEItemKey key = AEItemKey.of(exemplar);
            if (key == null) {
                continue;
            }

            // The target fill is the smaller of slot limit and stack size. With both 64 and 10
            // crystals present, missing is 54.
            int maximum = Math.min(arcaneInventory.getSlotLimit(slot), exemplar.getMaxStackSize());
            int missing = maximum - existing.getCount();
            if (missing <= 0) {
                continue;
            }
            ItemStack request = exemplar.copyWithCount(missing);
            // Simulating first limits the network extraction to what the slot will actually take.
            ItemStack simulatedRemainder = arcaneInventory.getSlotInv(slot).simulateAdd(request);
            int accepted = request.getCount() - simulatedRemainder.getCount();
            if (accepted <= 0) {
                continue;
            }

            // Extraction spends grid energy and may return less than requested; only the extracted
            // count is added.
            long extracted = StorageHelper.poweredExtraction(energy, storage, key, accepted, source);
            if (extracted > 0) {
                ItemStack remainder = arcaneInventory.getSlotInv(slot).addItems(
                        exemplar.copyWithCount((int) extracted)
                );
                // A remainder means the slot changed between the simulation and the add.
                if (!remainder.isEmpty()) {
                    throw new IllegalStateException("Arcane Terminal crystal slot changed during refill");
                }
                moved = true;
            }
        }
        return moved;
    }

    @Override
    public boolean fillRecipePayments(ServerPlayer player, @Nullable ResourceLocation recipeId) {
        // Resolves which crystals the recipe needs and hands them, with the inventory and node, to
        // ArcaneCrystalRefill.
        AspectList required = paymentRequirements(player, recipeId);
        return ArcaneCrystalRefill.fillRequired(
                player,
                arcaneInventory,
                required,
                mainNode.getNode(),
                IActionSource.ofPlayer(player, this)
        );
    }

    /**
     * Three-step fallback: a recipe id that resolves to an arcane recipe yields its crystalCost.
     * Otherwise the preview's crystals are used when non-empty. Otherwise the inspection's crystal
     * requirements are used, or EMPTY when inspection has none. A failed preview, as with an
     * inactive node, has empty crystals, so the inspection step decides.
     */
    private AspectList paymentRequirements(ServerPlayer player, @Nullable ResourceLocation recipeId) {
        if (recipeId != null) {
            RecipeHolder<?> recipe = player.level().getRecipeManager().byKey(recipeId).orElse(null);
            if (recipe != null && recipe.value() instanceof IArcaneRecipe arcane) {
                return arcane.crystalCost();
            }
        }
        ArcaneCraftingTransaction.Result preview = preview(player);
        if (!preview.crystals().isEmpty()) {
            return preview.crystals();
        }
        ArcaneCraftingTransaction.Inspection inspection = ArcaneCraftingTransaction.inspect(context(player), player, input(player));
        return inspection.requirements() == null ? AspectList.EMPTY : inspection.requirements().crystals();
    }

    /**
     * Describes this terminal as a placed workbench at its position, with host identity and owner;
     * the owner may be null.
     */
    private ArcaneWorkbenchContext context(ServerPlayer player) {
        return ArcaneWorkbenchContext.placed(player, worldPosition, hostIdentity, owner);
    }

    private IArcaneCraftingInput input(Player player) {
        return new TerminalInput(player);
    }

    /**
     * Copies the grid slots, so later changes to the live stacks leave the snapshot unchanged; the
     * returned list cannot be modified.
     */
    private List<ItemStack> gridSnapshot() {
        List<ItemStack> grid = new ArrayList<>(GRID_SIZE);
        for (int slot = 0; slot < GRID_SIZE; slot++) {
            grid.add(arcaneInventory.getStackInSlot(slot).copy());
        }
        return List.copyOf(grid);
    }

    /**
     * Compares item and components slot by slot, not counts. A slot that shrinks but stays
     * non-empty still matches, while a snapshot slot that is now empty fails the second clause. A
     * list not of size 9 is rejected.
     */
    private boolean gridMatches(List<ItemStack> grid) {
        if (grid.size() != GRID_SIZE) {
            return false;
        }
        for (int i = 0; i < GRID_SIZE; i++) {
            if (!ItemStack.isSameItemSameComponents(grid.get(i), arcaneInventory.getStackInSlot(i))
                    || !grid.get(i).isEmpty() && arcaneInventory.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums crystal counts per aspect over slots 9-14; for example, two slots holding 5 and 3 of
     * one aspect give 8. Non-crystal stacks are skipped.
     */
    private AspectList availableCrystals() {
        AspectList result = AspectList.EMPTY;
        for (int slot = CRYSTAL_START; slot < WAND_SLOT; slot++) {
            ItemStack stack = arcaneInventory.getStackInSlot(slot);
            Holder<IAspect> aspect = EssentiaCrystalAccess.aspect(stack);
            if (aspect != null && !stack.isEmpty()) {
                result = result.add(aspect, stack.getCount());
            }
        }
        return result;
    }

    /**
     * Takes each needed aspect from matching slots in order until met. Needing 6 with 4 in slot 9
     * and 5 in slot 12 takes 4, then 2. consume calls hasCrystals first, so the exception signals
     * that the slots changed after that check.
     */
    private void consumeCrystals(AspectList crystals) {
        for (AspectInstance need : crystals.entries()) {
            int remaining = need.amount();
            for (int slot = CRYSTAL_START; slot < WAND_SLOT && remaining > 0; slot++) {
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

    /**
     * Every needed aspect must be covered by the summed amounts; an empty requirement passes.
     */
    private boolean hasCrystals(AspectList crystals) {
        AspectList available = availableCrystals();
        for (AspectInstance need : crystals.entries()) {
            if (available.amountOf(need.aspect()) < need.amount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty stacks are ignored; the player inventory gets a copy, and when add reports failure a
     * copy is dropped at the player.
     */
    private static void give(ServerPlayer player, ItemStack stack) {
        if (!stack.isEmpty() && !player.getInventory().add(stack.copy())) {
            player.drop(stack.copy(), false);
        }
    }

    /**
     * Spills copies of all 16 slots at the position; the inventory itself is not cleared here.
     */
    public void dropContents(Level level, BlockPos pos) {
        SimpleContainer c = new SimpleContainer(arcaneInventory.size());
        for (int i = 0; i < arcaneInventory.size(); i++) {
            c.setItem(i, arcaneInventory.getStackInSlot(i).copy());
        }
        Containers.dropContents(level, pos, c);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("menu.applied_thaumaturgy.arcane_terminal");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ArcaneTerminalMenu(id, inventory, this);
    }

    /**
     * Reopens the terminal menu located through this block entity.
     */
    @Override
    public void returnToMainMenu(Player player, ISubMenu subMenu) {
        MenuOpener.open(
                ModMenus.ARCANE_TERMINAL.get(),
                player,
                MenuLocators.forBlockEntity(this),
                true
        );
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return new ItemStack(ModItems.ARCANE_TERMINAL.get());
    }

    /**
     * Any inventory save or slot change marks the block entity dirty for persistence.
     */
    @Override
    public void saveChangedInventory(AppEngInternalInventory inv) {
        setChanged();
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inv, int slot) {
        setChanged();
    }

    /**
     * Reports false while no level is attached.
     */
    @Override
    public boolean isClientSide() {
        return level != null && level.isClientSide;
    }

    /**
     * Keys mirror saveAdditional. A missing host identity keeps the random one, a missing owner
     * clears it, and a missing refill flag reads as false.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        mainNode.loadFromNBT(tag);
        arcaneInventory.readFromNBT(tag, "arcane_inventory", registries);
        configManager.readFromNBT(tag.getCompound("terminal_config"), registries);
        this.hostIdentity = tag.hasUUID("host_identity") ? tag.getUUID("host_identity") : this.hostIdentity;
        this.owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        this.autoRefillCrystals = tag.getBoolean("auto_refill_crystals");
    }

    /**
     * The owner is written only when set, which matches load clearing it when absent.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        mainNode.saveToNBT(tag);
        arcaneInventory.writeToNBT(tag, "arcane_inventory", registries);
        CompoundTag config = new CompoundTag();
        configManager.writeToNBT(config, registries);
        tag.put("terminal_config", config);
        tag.putUUID("host_identity", hostIdentity);
        tag.putBoolean("auto_refill_crystals", autoRefillCrystals);
        if (owner != null) {
            tag.putUUID("owner", owner);
        }
    }

    /**
     * Node creation waits for the first tick, when level and position are available;
     * onChunkUnloaded and setRemoved destroy it.
     */
    @Override
    public void clearRemoved() {
        super.clearRemoved();
        GridHelper.onFirstTick(this, terminal ->
                terminal.mainNode.create(
                        terminal.level,
                        terminal.worldPosition
                )
        );
    }

    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); mainNode.destroy(); }
    @Override public void setRemoved() { super.setRemoved(); mainNode.destroy(); }

    /**
     * A live view of the inventory rather than a copy. getItem(x, y) maps to slot x + y * 3, so
     * (2, 1) is slot 5. items, getItem(index) and size cover all 16 slots, while width and height
     * describe the 9-slot grid.
     */
    private final class TerminalInput implements IArcaneCraftingInput {
        private final Player player;
        private TerminalInput(Player player) { this.player = player; }
        @Override public ItemStack getItem(int x, int y) { return arcaneInventory.getStackInSlot(x + y * 3); }
        @Override public int width() { return 3; }
        @Override public int height() { return 3; }
        @Override public Player player() { return player; }
        @Override
        public int ingredientCount() {
            int count = 0;
            for (int i = 0; i < GRID_SIZE; i++) {
                if (!arcaneInventory.getStackInSlot(i).isEmpty()) {
                    count++;
                }
            }
            return count;
        }
        @Override
        public List<ItemStack> items() {
            ArrayList<ItemStack> result = new ArrayList<>(arcaneInventory.size());
            for (ItemStack stack : arcaneInventory) {
                result.add(stack.copy());
            }
            return List.copyOf(result);
        }
        @Override
        public StackedContents stackedContents() {
            StackedContents contents = new StackedContents();
            for (int i = 0; i < GRID_SIZE; i++) {
                contents.accountStack(arcaneInventory.getStackInSlot(i), 1);
            }
            return contents;
        }
        @Override public AspectList availableCrystals() { return BlockEntityArcaneTerminal.this.availableCrystals(); }
        @Override public ItemStack wandStack() { return arcaneInventory.getStackInSlot(WAND_SLOT); }
        @Override public ItemStack getItem(int index) { return arcaneInventory.getStackInSlot(index); }
        @Override public int size() { return arcaneInventory.size(); }
    }

    /**
     * A single-use consumption bound to the grid and wand snapshots taken before the craft. The
     * inventory journal lets an uncommitted transaction restore all 16 slots.
     */
    private final class TerminalReservation implements IArcaneCraftingStore {
        private final ServerPlayer player;
        private final List<ItemStack> grid;
        /**
         * Field initializers run when the reservation is built, so this copies the wand as it was
         * before the craft.
         */
        private final ItemStack wand = arcaneInventory.getStackInSlot(WAND_SLOT).copy();
        /**
         * Once set, any further consume call is refused.
         */
        private boolean committed;
        private final List<ItemStack> pendingRemainders = new ArrayList<>();
        /**
         * A snapshot copies every slot; reverting writes the copies back with setItemDirect and
         * marks the block entity dirty.
         */
        private final SnapshotJournal<List<ItemStack>> inventoryJournal = new SnapshotJournal<>() {
            @Override
            protected List<ItemStack> createSnapshot() {
                ArrayList<ItemStack> snapshot = new ArrayList<>(arcaneInventory.size());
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
                BlockEntityArcaneTerminal.this.setChanged();
            }
        };

        private TerminalReservation(ServerPlayer player, List<ItemStack> grid) {
            this.player = player;
            // A second copy keeps the reservation's snapshot separate from the caller's list.
            this.grid = grid.stream().map(ItemStack::copy).toList();
        }

        @Override
        public boolean consume(Consumption consumption, TransactionContext transaction) {
            List<ItemStack> remainders = consumption.remainders();
            AspectList crystals = consumption.crystals();
            // Refuses in any of these cases: it has already been used, the grid differs from
            // either snapshot, crystals are short, or the wand slot no longer matches the wand it
            // held before the craft.
            if (committed || !gridMatches(grid) || !gridMatches(consumption.grid())
                    || !hasCrystals(crystals)
                    || !ItemStack.matches(arcaneInventory.getStackInSlot(WAND_SLOT), wand)) {
                return false;
            }
            // The snapshot is taken before any slot is touched, so it records the state before
            // consumption for this transaction.
            inventoryJournal.updateSnapshots(transaction);
            // One item leaves each grid slot that was filled in the snapshot. A remainder fills
            // the slot if it became empty, so a lone bucket becomes its remainder in place. From a
            // stack of 3, the 2 left stay and the remainder is queued.
            for (int slot = 0; slot < GRID_SIZE; slot++) {
                if (!grid.get(slot).isEmpty()) {
                    arcaneInventory.extractItem(slot, 1, false);
                    if (slot < remainders.size() && !remainders.get(slot).isEmpty()) {
                        ItemStack remainder = remainders.get(slot).copy();
                        if (arcaneInventory.getStackInSlot(slot).isEmpty()) {
                            arcaneInventory.setItemDirect(slot, remainder);
                        } else {
                            pendingRemainders.add(remainder);
                        }
                    }
                }
            }
            consumeCrystals(crystals);
            // Remainders at index 9 or above never go back into the inventory; they are queued for
            // the player.
            for (int i = CRYSTAL_START; i < remainders.size(); i++) {
                if (!remainders.get(i).isEmpty()) {
                    pendingRemainders.add(remainders.get(i).copy());
                }
            }
            // The wand slot takes the consumption's wand state.
            arcaneInventory.setItemDirect(WAND_SLOT, consumption.wand());
            committed = true;
            BlockEntityArcaneTerminal.this.setChanged();
            return true;
        }

        /**
         * Clearing after delivery means a second call gives nothing.
         */
        private void deliverRemainders() {
            for (ItemStack remainder : pendingRemainders) {
                give(player, remainder);
            }
            pendingRemainders.clear();
        }
    }
}
