/*
 * Server-synchronized menu for a thaumic pattern encoder part: ghost slots edit the part's recipe
 * grid, a blank pattern slot feeds an encoded pattern slot, and a locked slot previews the result.
 * On the server, each broadcastChanges asks the part to inspect the recipe for the player. It
 * packs mode, failure, costs, research state, six primal crystal amounts and up to 64 aspect
 * id/amount pairs into an integer data block that the menu syncs to the client. Client getters
 * read that block back and undo the offsets used for absent values. Buttons switch mode, clear the
 * grid or encode.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern.encoder;

import appeng.client.gui.Icon;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.me.common.MEStorageMenu;
import appeng.menu.slot.AppEngSlot;
import appeng.menu.slot.FakeSlot;
import appeng.util.ConfigMenuInventory;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class ThaumicPatternEncoderMenu extends MEStorageMenu {
    public static final int ENCODE_BUTTON = 0;
    public static final int CLEAR_GRID_BUTTON = 2;
    public static final int ARCANE_MODE_BUTTON = 3;
    public static final int INFUSION_MODE_BUTTON = 4;
    public static final SlotSemantic GRID = SlotSemantics.register("APPLIED_THAUMATURGY_PATTERN_GRID", false);
    public static final SlotSemantic INFUSION_CATALYST = SlotSemantics.register("APPLIED_THAUMATURGY_INFUSION_CATALYST", false);
    public static final SlotSemantic INFUSION_COMPONENTS = SlotSemantics.register("APPLIED_THAUMATURGY_INFUSION_COMPONENTS", false);
    public static final SlotSemantic PATTERN = SlotSemantics.register("APPLIED_THAUMATURGY_PATTERN_SLOT", false);

    /**
     * Index layout of the synced data block: single values at 0 to 5 and 12 to 14, crystal amounts
     * for six primals at 6 to 11, then 64 aspect ids from 15 and 64 amounts from 79, giving 143
     * entries.
     */
    private static final int MODE = 0;
    private static final int FAILURE = 1;
    private static final int PRIMARY_COST = 2;
    private static final int SECONDARY_COST = 3;
    private static final int CAN_ENCODE = 4;
    private static final int RESEARCH_STATUS = 5;
    private static final int CRYSTAL_START = 6;
    private static final int HAS_REMAINDERS = 12;
    private static final int CATALYST_MAY_CHANGE = 13;
    private static final int RESEARCH_ENTRY = 14;
    public static final int ASPECT_PREVIEW_CAPACITY = 64;
    private static final int ASPECT_ID_START = 15;
    private static final int ASPECT_AMOUNT_START = ASPECT_ID_START + ASPECT_PREVIEW_CAPACITY;
    private static final int DATA_SIZE = ASPECT_AMOUNT_START + ASPECT_PREVIEW_CAPACITY;

    private final ThaumicPatternEncoderPart host;
    private final ConfigMenuInventory recipeGrid;
    /**
     * Single-slot container used only by the result preview slot; its content is rewritten on
     * every server broadcast.
     */
    private final SimpleContainer preview = new SimpleContainer(1);
    /**
     * Output supplied by a recipe transfer, shown in the preview when inspection fails; mode
     * switches and grid clearing reset it to empty.
     */
    private ItemStack transferredOutput = ItemStack.EMPTY;
    private final ContainerData data = new SimpleContainerData(DATA_SIZE);

    public ThaumicPatternEncoderMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, ThaumicPatternEncoderPart host) {
        super(menuType, containerId, playerInventory, host, true);
        this.host = host;
        this.recipeGrid = host.recipeGrid().createMenuWrapper();
        // Registering the data block ties its values to the menu's regular sync, so the client
        // getters see what broadcastChanges writes.
        addDataSlots(data);
        // Grid, catalyst and component ghost slots all wrap the same recipe inventory at distinct
        // indices, so one config inventory holds both the grid and the infusion layout.
        for (var slot = 0; slot < ThaumicPatternEncoderPart.GRID_SLOTS; ++slot) {
            var fake = new FakeSlot(recipeGrid, slot);
            fake.setHideAmount(true);
            addSlot(fake, GRID);
        }
        var catalyst = new FakeSlot(recipeGrid, ThaumicPatternEncoderPart.INFUSION_CATALYST_SLOT);
        catalyst.setHideAmount(true);
        addSlot(catalyst, INFUSION_CATALYST);
        for (var slot = 0; slot < ThaumicPatternEncoderPart.INFUSION_COMPONENT_SLOTS; ++slot) {
            var component = new FakeSlot(recipeGrid, ThaumicPatternEncoderPart.INFUSION_COMPONENT_START + slot);
            component.setHideAmount(true);
            addSlot(component, INFUSION_COMPONENTS);
        }
        // Index 0 takes only stacks the part accepts as pattern input; index 1 holds the encoded
        // result and refuses any manual placement.
        var patternSlot = new AppEngSlot(host.patternSlot(), 0) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return ThaumicPatternEncoderPart.isPatternInput(stack);
            }
        };
        patternSlot.setIcon(Icon.BACKGROUND_BLANK_PATTERN);
        addSlot(patternSlot, PATTERN);
        var encodedPattern = new AppEngSlot(host.patternSlot(), 1) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        };
        encodedPattern.setIcon(Icon.BACKGROUND_ENCODED_PATTERN);
        addSlot(encodedPattern, SlotSemantics.ENCODED_PATTERN);
        // Display-only preview slot: it neither accepts nor gives up items.
        addSlot(new Slot(preview, 0, 0, 0) {
            @Override public boolean mayPickup(Player player) { return false; }
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        }, SlotSemantics.CRAFTING_RESULT);
    }

    /**
     * Empty body: calling it only forces this class to initialize, which runs the static
     * SlotSemantics.register calls above.
     */
    public static void registerSlotSemantics() {}

    @Override
    protected int transferStackToMenu(ItemStack input) {
        // Pattern inputs try the pattern slot before the default routing; a copy is inserted and
        // the count actually taken by the first accepting slot is returned. If no pattern slot
        // takes any, the default transfer handles the stack.
        if (ThaumicPatternEncoderPart.isPatternInput(input)) for (var slot : getSlots(PATTERN)) {
            var remainder = slot.safeInsert(input.copy());
            var inserted = input.getCount() - remainder.getCount();
            if (inserted > 0) return inserted;
        }
        return super.transferStackToMenu(input);
    }

    @Override
    public void broadcastChanges() {
        // Runs only for the server copy of the menu; the client keeps whatever values arrive
        // through sync.
        if (getPlayer() instanceof ServerPlayer serverPlayer) {
            var inspection = host.inspect(serverPlayer);
            data.set(MODE, host.mode().ordinal());
            data.set(FAILURE, inspection.failure().ordinal());
            data.set(PRIMARY_COST, inspection.primaryCost());
            data.set(SECONDARY_COST, inspection.secondaryCost());
            var patternReady = ThaumicPatternEncoderPart.isPatternInput(host.patternSlot().getStackInSlot(0));
            data.set(CAN_ENCODE, inspection.successful() && patternReady ? 1 : 0);
            // A missing research status is encoded as -1, which the client getter returns
            // unchanged.
            data.set(RESEARCH_STATUS, inspection.researchStatus() == null ? -1 : inspection.researchStatus().ordinal());
            data.set(HAS_REMAINDERS, inspection.hasRemainders() ? 1 : 0);
            data.set(CATALYST_MAY_CHANGE, inspection.catalystMayChange() ? 1 : 0);
            // Stored as the part returns it; researchEntryId() on the client subtracts one, so a
            // stored 0 reads as -1.
            data.set(RESEARCH_ENTRY, host.researchEntryId(serverPlayer));
            var displayedAspects = inspection.crystals().sortedByTag();
            // For each primal in TTAspects.PRIMALS order, the first matching crystal entry is
            // copied; a primal with no entry is written as 0, so a stale amount from an earlier
            // recipe does not remain.
            for (var primal = 0; primal < 6; ++primal) {
                var amount = 0;
                for (var entry : inspection.crystals().entries()) if (entry.aspect().is(TTAspects.PRIMALS.get(primal))) {
                    amount = entry.amount();
                    break;
                }
                data.set(CRYSTAL_START + primal, amount);
            }
            // Aspects past the 64th are not sent. Every slot is rewritten on each broadcast, so a
            // shorter list leaves trailing slots at stored id 0 (absent) and amount 0.
            for (var slot = 0; slot < ASPECT_PREVIEW_CAPACITY; ++slot) {
                var id = -1;
                var amount = 0;
                if (slot < displayedAspects.size()) {
                    var entry = displayedAspects.get(slot);
                    id = serverPlayer.registryAccess().registryOrThrow(IAspect.REGISTRY_KEY)
                            .getId(entry.aspect().value());
                    amount = entry.amount();
                }
                // Stored shifted by one so that zero marks an unused entry
                data.set(ASPECT_ID_START + slot, id + 1);
                data.set(ASPECT_AMOUNT_START + slot, amount);
            }
            // A successful inspection previews its own output; otherwise the output passed in by a
            // recipe transfer, possibly empty, is shown.
            preview.setItem(0, inspection.successful() ? inspection.output() : transferredOutput);
        }
        super.broadcastChanges();
    }

    public ThaumicPatternEncodingMode mode() { return ThaumicPatternEncodingMode.byOrdinal(data.get(MODE)); }
    public int failureOrdinal() { return data.get(FAILURE); }
    public int primaryCost() { return data.get(PRIMARY_COST); }
    public int secondaryCost() { return data.get(SECONDARY_COST); }
    public boolean canEncode() { return data.get(CAN_ENCODE) != 0; }
    public int researchStatusOrdinal() { return data.get(RESEARCH_STATUS); }
    public boolean hasRemainders() { return data.get(HAS_REMAINDERS) != 0; }
    public boolean catalystMayChange() { return data.get(CATALYST_MAY_CHANGE) != 0; }
    /**
     * Example: a stored 5 yields entry 4, and the default 0 yields -1.
     */
    public int researchEntryId() { return data.get(RESEARCH_ENTRY) - 1; }
    public int requiredCrystal(int primalIndex) {
        return primalIndex >= 0 && primalIndex < 6 ? data.get(CRYSTAL_START + primalIndex) : 0;
    }
    public int requiredAspectId(int index) {
        // Undoes the shift: stored 0 gives -1 (unused), stored 1 gives registry id 0. Out-of-range
        // indices also give -1.
        return index >= 0 && index < ASPECT_PREVIEW_CAPACITY ? data.get(ASPECT_ID_START + index) - 1 : -1;
    }
    public int requiredAspectAmount(int index) {
        return index >= 0 && index < ASPECT_PREVIEW_CAPACITY ? data.get(ASPECT_AMOUNT_START + index) : 0;
    }
    public int requiredAspectCount() {
        // Counts leading used entries; since the server fills them contiguously from index 0, this
        // is the number of aspects sent. Example: three aspects leave index 3 at -1, so the count
        // is 3.
        var count = 0;
        while (count < ASPECT_PREVIEW_CAPACITY && requiredAspectId(count) >= 0) count++;
        return count;
    }
    public boolean hasPatternInput() {
        return ThaumicPatternEncoderPart.isPatternInput(host.patternSlot().getStackInSlot(0));
    }
    public boolean hasGhostRecipe() {
        // True when any ghost slot in the grid, catalyst or component groups is non-empty.
        return getSlots(GRID).stream().anyMatch(slot -> !slot.getItem().isEmpty())
                || getSlots(INFUSION_CATALYST).stream().anyMatch(slot -> !slot.getItem().isEmpty())
                || getSlots(INFUSION_COMPONENTS).stream().anyMatch(slot -> !slot.getItem().isEmpty());
    }

    /**
     * Sets the mode directly rather than through selectMode, so the output stored next is not
     * wiped. The grid goes to the infusion setter or the regular one depending on the mode, and an
     * immediate broadcast then pushes the new state.
     */
    public void applyGhostRecipe(ThaumicPatternEncodingMode mode, List<ItemStack> grid, ItemStack output) {
        host.setMode(mode);
        transferredOutput = output == null ? ItemStack.EMPTY : output.copy();
        if (mode == ThaumicPatternEncodingMode.INFUSION) host.setInfusionGrid(grid);
        else host.setRecipeGrid(grid);
        broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Buttons act only on the server menu; the client copy returns false.
        if (!(player instanceof ServerPlayer serverPlayer)) return false;
        // Encoding returns the part's own result and, unlike the other buttons, triggers no extra
        // broadcast here.
        if (id == ENCODE_BUTTON) return host.encode(serverPlayer);
        if (id == ARCANE_MODE_BUTTON) {
            selectMode(ThaumicPatternEncodingMode.ARCANE);
            broadcastChanges();
            return true;
        }
        if (id == INFUSION_MODE_BUTTON) {
            selectMode(ThaumicPatternEncodingMode.INFUSION);
            broadcastChanges();
            return true;
        }
        if (id == CLEAR_GRID_BUTTON) {
            host.clearActiveGrid();
            transferredOutput = ItemStack.EMPTY;
            broadcastChanges();
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance: the player must stay within 8 blocks of the host block's
        // center.
        return super.stillValid(player)
                && player.distanceToSqr(Vec3.atCenterOf(host.hostPosition())) <= 64.0;
    }

    private static List<ItemStack> emptyGrid() {
        var grid = new ArrayList<ItemStack>(ThaumicPatternEncoderPart.GRID_SLOTS);
        for (var slot = 0; slot < ThaumicPatternEncoderPart.GRID_SLOTS; ++slot) grid.add(ItemStack.EMPTY);
        return List.copyOf(grid);
    }

    private void selectMode(ThaumicPatternEncodingMode mode) {
        // Re-selecting the active mode changes nothing and keeps any transferred output; a real
        // switch drops it, so the preview no longer shows an output set before the change.
        if (host.mode() == mode) return;
        host.setMode(mode);
        transferredOutput = ItemStack.EMPTY;
    }
}
