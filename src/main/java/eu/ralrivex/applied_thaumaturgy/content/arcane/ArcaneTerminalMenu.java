/*
 * Serves an arcane crafting terminal as a menu that combines storage-network browsing with a
 * crafting grid, one crystal slot per primal aspect, a wand slot and a display-only result slot,
 * all backed by the host's arcane inventory. On the server, broadcastChanges first lets the host
 * refill crystals, then asks it for a recipe preview and reads the aura at the host position. It
 * packs the outcome into a 20-entry synced data block that the public getters decode on the
 * client. Button clicks forward crafting, clearing and the auto-refill toggle to the host. A
 * preview signature keeps diagnostic logging to states that actually changed.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.api.inventories.InternalInventory;
import appeng.helpers.ICraftingGridMenu;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.common.MEStorageMenu;
import appeng.menu.slot.AppEngSlot;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.aura.AuraHelper;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;
import com.leclowndu93150.thaumaturge.content.wands.WandVisHelper;
import com.leclowndu93150.thaumaturge.content.workbench.SlotWorkbenchWand;
import com.mojang.logging.LogUtils;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgyConfig;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ArcaneTerminalMenu extends MEStorageMenu implements ICraftingGridMenu {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Button ids arrive through clickMenuButton; the client screen must send these same numbers
     * for the switch there to match.
     */
    public static final int CRAFT_BUTTON = 0;
    public static final int CLEAR_BUTTON = 1;
    public static final int AUTO_REFILL_CRYSTALS_BUTTON = 2;
    /**
     * Entry i serves crystal slot CRYSTAL_START + i and the primal at index i of
     * TTAspects.PRIMALS. The constructor indexes this array for every slot from CRYSTAL_START up
     * to WAND_SLOT, so that range must not hold more than six slots.
     */
    private static final SlotSemantic[] CRYSTALS = {
            SlotSemantics.register("APPLIED_THAUMATURGY_ARCANE_CRYSTAL_0", false),
            SlotSemantics.register("APPLIED_THAUMATURGY_ARCANE_CRYSTAL_1", false),
            SlotSemantics.register("APPLIED_THAUMATURGY_ARCANE_CRYSTAL_2", false),
            SlotSemantics.register("APPLIED_THAUMATURGY_ARCANE_CRYSTAL_3", false),
            SlotSemantics.register("APPLIED_THAUMATURGY_ARCANE_CRYSTAL_4", false),
            SlotSemantics.register("APPLIED_THAUMATURGY_ARCANE_CRYSTAL_5", false)
    };
    public static final SlotSemantic WAND = SlotSemantics.register("APPLIED_THAUMATURGY_ARCANE_WAND", false);
    private static final int STATE_FIXED_VALUES = 6;
    /**
     * Layout of arcaneState: 0 failure ordinal, 1 aura vis cost, 2 count of crystal requirement
     * entries, 3 craftable flag, 4 and 5 the flags below, 6 to 11 required crystals per primal, 12
     * to 17 supplied crystals per primal, 18 and 19 shortage flags. For example, primal index 2
     * has its required count at 8 and its supplied count at 14.
     */
    private static final int AUTO_REFILL_CRYSTALS = 4;
    private static final int CAN_CLEAR = 5;
    private static final int REQUIRED_CRYSTAL_START = 6;
    private static final int SUPPLIED_CRYSTAL_START = 12;
    private static final int INSUFFICIENT_VIS = 18;
    private static final int INSUFFICIENT_CRYSTALS = 19;

    private final ArcaneTerminalHost host;
    /**
     * Holds the previewed output for the result slot. Only broadcastChanges writes it, and the
     * slot built on it refuses both pickup and placement.
     */
    private final SimpleContainer preview = new SimpleContainer(1);
    /**
     * Twenty entries, matching the highest index used (INSUFFICIENT_CRYSTALS = 19) plus one.
     */
    private final ContainerData arcaneState = new SimpleContainerData(20);
    /**
     * Starts null, so the first logRecipePreviewIfChanged call never matches it and always
     * proceeds.
     */
    private String lastPreviewSignature;

    public ArcaneTerminalMenu(int id, Inventory inventory, ArcaneTerminalHost host) {
        super(ModMenus.ARCANE_TERMINAL.get(), id, inventory, host, true);
        this.host = host;
        if (host instanceof BlockEntityArcaneTerminal blockEntity) setLocator(MenuLocators.forBlockEntity(blockEntity));
        // Registers every arcaneState entry for syncing, which is what lets the client-side
        // getters return server values.
        addDataSlots(arcaneState);
        var items = host.arcaneInventory();
        // Grid slots cover arcane inventory indices 0 to GRID_SIZE - 1, the same range
        // getCraftingMatrix exposes.
        for (int slot = 0; slot < BlockEntityArcaneTerminal.GRID_SIZE; slot++) addSlot(new AppEngSlot(items, slot), SlotSemantics.CRAFTING_GRID);
        for (int slot = BlockEntityArcaneTerminal.CRYSTAL_START; slot < BlockEntityArcaneTerminal.WAND_SLOT; slot++) {
            // crystalIndex counts from 0, so slot CRYSTAL_START + 2 accepts only crystals of the
            // third primal and uses CRYSTALS[2].
            int crystalIndex = slot - BlockEntityArcaneTerminal.CRYSTAL_START;
            addSlot(new AppEngSlot(items, slot) {
                @Override public boolean mayPlace(ItemStack stack) {
                    // A stack that is not an essentia crystal yields a null aspect and is
                    // rejected.
                    var aspect = EssentiaCrystalAccess.aspect(stack);
                    return aspect != null && aspect.is(TTAspects.PRIMALS.get(crystalIndex));
                }
            }, CRYSTALS[crystalIndex]);
        }
        addSlot(new AppEngSlot(items, BlockEntityArcaneTerminal.WAND_SLOT) {
            @Override public boolean mayPlace(ItemStack stack) { return SlotWorkbenchWand.isUsableWand(stack); }
        }, WAND);
        // Coordinates are zero because the screen places slots by their semantic, not by these
        // values.
        addSlot(new Slot(preview, 0, 0, 0) {
            @Override public boolean mayPickup(Player player) { return false; }
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        }, SlotSemantics.CRAFTING_RESULT);
    }

    /**
     * Shift-click insertion tries the crystal slots first, in primal order, and passes only what
     * is left to the superclass. For example, with 10 crystals of which 7 fit, it returns 7 plus
     * whatever the superclass moves of the remaining 3. It works on a copy so that safeInsert
     * never changes the caller's stack.
     */
    @Override
    protected int transferStackToMenu(ItemStack input) {
        ItemStack remainder = input.copy();
        for (var crystalSlot : CRYSTALS) for (var slot : getSlots(crystalSlot)) {
            remainder = slot.safeInsert(remainder);
            // When everything fits, the method returns early and the superclass is never called.
            if (remainder.isEmpty()) return input.getCount();
        }
        int insertedIntoCrystalSlots = input.getCount() - remainder.getCount();
        return insertedIntoCrystalSlots + super.transferStackToMenu(remainder);
    }

    @Override
    public void broadcastChanges() {
        // Only the server computes state. Client copies keep the values last synced.
        if (getPlayer() instanceof ServerPlayer player) {
            // Refilling runs before the preview, so the preview and the supplied counts see the
            // refilled crystals.
            host.refillCrystals(player);
            var result = host.preview(player);
            // Aura vis is a float read at the host's position, not the player's.
            float auraAvailable = AuraHelper.getVis(player.serverLevel(), host.hostPosition());
            logRecipePreviewIfChanged(player, result, auraAvailable);
            var paymentAvailability = ArcanePaymentAvailability.from(result, auraAvailable);
            // A failed preview clears the result slot, so a stale output never stays visible.
            preview.setItem(0, result.successful() ? result.output() : ItemStack.EMPTY);
            arcaneState.set(0, result.failure().ordinal());
            // A null cost is reported as 0 vis.
            arcaneState.set(1, result.cost() == null ? 0 : result.cost().auraVis());
            arcaneState.set(2, result.crystals().entries().size());
            arcaneState.set(3, result.successful() ? 1 : 0);
            arcaneState.set(AUTO_REFILL_CRYSTALS, host.autoRefillCrystals() ? 1 : 0);
            arcaneState.set(CAN_CLEAR, containsClearableItem() ? 1 : 0);
            arcaneState.set(INSUFFICIENT_VIS, paymentAvailability.insufficientVis() ? 1 : 0);
            arcaneState.set(INSUFFICIENT_CRYSTALS, paymentAvailability.insufficientCrystals() ? 1 : 0);
            // For each primal, required takes the amount of the first requirement entry with that
            // aspect, or 0 if none matches. Supplied counts the stack only when its crystal
            // matches the primal its slot belongs to.
            for (int index = 0; index < BlockEntityArcaneTerminal.CRYSTAL_COUNT; index++) {
                int required = 0;
                for (var need : result.crystals().entries()) if (need.aspect().is(TTAspects.PRIMALS.get(index))) {
                    required = need.amount();
                    break;
                }
                var loaded = host.arcaneInventory().getStackInSlot(BlockEntityArcaneTerminal.CRYSTAL_START + index);
                var loadedAspect = EssentiaCrystalAccess.aspect(loaded);
                int supplied = loadedAspect != null && loadedAspect.is(TTAspects.PRIMALS.get(index)) ? loaded.getCount() : 0;
                arcaneState.set(REQUIRED_CRYSTAL_START + index, required);
                arcaneState.set(SUPPLIED_CRYSTAL_START + index, supplied);
            }
        }
        // The superclass call comes last so the preview slot and data values updated above go out
        // in the same pass.
        super.broadcastChanges();
    }

    /**
     * These getters decode the arcaneState layout. On the client they reflect the last synced
     * server values.
     */
    public int failureOrdinal() { return arcaneState.get(0); }
    public int auraVisCost() { return arcaneState.get(1); }
    public int crystalRequirementTypes() { return arcaneState.get(2); }
    public boolean isCraftable() { return arcaneState.get(3) != 0; }
    public boolean autoRefillCrystals() { return arcaneState.get(AUTO_REFILL_CRYSTALS) != 0; }
    public boolean canClear() { return arcaneState.get(CAN_CLEAR) != 0; }
    public boolean insufficientVis() { return arcaneState.get(INSUFFICIENT_VIS) != 0; }
    public boolean insufficientCrystals() { return arcaneState.get(INSUFFICIENT_CRYSTALS) != 0; }

    public boolean fillRecipePayments(ServerPlayer player, @Nullable ResourceLocation recipeId) {
        return host.fillRecipePayments(player, recipeId);
    }

    /**
     * Out-of-range indices return 0. Without the check, primal index 6 would read index 12, which
     * is the supplied count for primal 0.
     */
    public int requiredCrystals(int primalIndex) { return primalIndex >= 0 && primalIndex < BlockEntityArcaneTerminal.CRYSTAL_COUNT ? arcaneState.get(REQUIRED_CRYSTAL_START + primalIndex) : 0; }
    public int suppliedCrystals(int primalIndex) { return primalIndex >= 0 && primalIndex < BlockEntityArcaneTerminal.CRYSTAL_COUNT ? arcaneState.get(SUPPLIED_CRYSTAL_START + primalIndex) : 0; }

    /**
     * Any non-empty stack counts, including crystals and the wand, not just grid items.
     */
    private boolean containsClearableItem() {
        for (var stack : host.arcaneInventory()) if (!stack.isEmpty()) return true;
        return false;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Client-side clicks return false; the server performs every action.
        if (!(player instanceof ServerPlayer serverPlayer)) return false;
        return switch (id) {
            case CRAFT_BUTTON -> {
                // The preview is recomputed here rather than taken from synced state, so a craft
                // is attempted only if the current inputs succeed. Short-circuiting skips
                // host.craft when they do not.
                var preview = host.preview(serverPlayer);
                float auraAvailable = AuraHelper.getVis(serverPlayer.serverLevel(), host.hostPosition());
                logRecipePreviewIfChanged(serverPlayer, preview, auraAvailable);
                yield preview.successful() && host.craft(serverPlayer);
            }
            case CLEAR_BUTTON -> host.clearToNetwork(serverPlayer);
            // Toggling always reports success, whatever the previous setting.
            case AUTO_REFILL_CRYSTALS_BUTTON -> { host.setAutoRefillCrystals(!host.autoRefillCrystals()); yield true; }
            default -> false;
        };
    }

    @Override
    public InternalInventory getCraftingMatrix() { return host.arcaneInventory().getSubInventory(0, BlockEntityArcaneTerminal.GRID_SIZE); }

    @Override
    public boolean stillValid(Player player) { return super.stillValid(player) && player.distanceToSqr(Vec3.atCenterOf(host.hostPosition())) <= 64; }

    /**
     * The body is empty. Calling it triggers class initialization, which runs the static
     * SlotSemantics.register calls above.
     */
    public static void registerSlotSemantics() {}

    /**
     * Builds a multi-line diagnostic for the current preview and logs it at info level. The
     * signature is stored before the recipe check, so a state with no recipe is also remembered
     * and is not reconsidered until something changes.
     */
    private void logRecipePreviewIfChanged(ServerPlayer player, ArcaneCraftingTransaction.Result result,
            float auraAvailable) {
        String signature = previewSignature(result, auraAvailable);
        if (signature.equals(lastPreviewSignature)) return;
        lastPreviewSignature = signature;

        var inspection = host.inspect(player);
        if (inspection.recipeId() == null) return;
        var requirements = inspection.requirements();
        var cost = result.cost();
        var message = new StringBuilder(1024)
                .append("[ArcaneTerminal] recipe preview changed")
                .append("; player=").append(player.getGameProfile().getName())
                .append("; host=").append(host.getClass().getSimpleName())
                .append("; dimension=").append(player.level().dimension().location())
                .append("; position=").append(host.hostPosition())
                .append("; preview=").append(result.successful() ? "craftable" : "blocked")
                .append("; failure=").append(result.failure());
        var paymentAvailability = ArcanePaymentAvailability.from(result, auraAvailable);
        // The shortage label follows the same availability rules that drive the synced shortage
        // flags.
        if (paymentAvailability.insufficientVis() && paymentAvailability.insufficientCrystals()) {
            message.append("; shortages=vis+crystals");
        } else if (paymentAvailability.insufficientVis()) {
            message.append("; shortages=vis");
        } else if (paymentAvailability.insufficientCrystals()) {
            message.append("; shortages=crystals");
        } else {
            message.append("; shortages=none-or-other");
        }
        if (inspection.recipeId() != null) {
            message.append("; recipe=").append(inspection.recipeId().location())
                    .append("; output=").append(describeStack(inspection.output()));
        } else {
            message.append("; recipe=none");
        }
        if (inspection.researchStatus() != null) message.append("; research=").append(inspection.researchStatus());

        // Required aura falls back in order: the resolved cost, then the recipe's base vis, then
        // 0.
        int requiredAura = cost != null ? cost.auraVis() : requirements != null ? requirements.baseVis() : 0;
        // Only whole vis counts as usable. For example, 17.8 available gives 17, so a cost of 20
        // reports a shortage of 3.
        int wholeAuraAvailable = (int) Math.floor(auraAvailable);
        message.append("\n  aura: required=").append(requiredAura).append(" vis")
                .append("; available-at-terminal=").append(formatVis(auraAvailable)).append(" vis")
                .append(" (whole vis usable=").append(wholeAuraAvailable).append(")")
                .append("; short=").append(Math.max(0, requiredAura - wholeAuraAvailable));

        if (cost != null) {
            message.append("\n  resolved payment: non-aura-affordable=").append(cost.affordable())
                    .append("; paid-from-wand=").append(cost.paidFromWand());
            var wand = host.arcaneInventory().getStackInSlot(BlockEntityArcaneTerminal.WAND_SLOT);
            // An empty per-aspect wand map means no wand payment was requested, so only the wand
            // slot is described.
            if (cost.wandCentivis().isEmpty()) {
                message.append("\n  wand: no per-aspect wand payment requested; slot=")
                        .append(describeStack(wand));
            } else {
                for (var entry : sorted(cost.wandCentivis()).entrySet()) {
                    // Wand amounts are in centivis, so 250 prints as 2.50 vis.
                    int available = WandVisHelper.getVis(wand, entry.getKey());
                    message.append("\n  wand ").append(entry.getKey().location())
                            .append(": required=").append(formatCentivis(entry.getValue()))
                            .append(" vis (").append(entry.getValue()).append(" centivis)")
                            .append("; available=").append(formatCentivis(available))
                            .append(" vis (").append(available).append(" centivis)")
                            .append("; short=").append(formatCentivis(Math.max(0, entry.getValue() - available)))
                            .append("; item=").append(describeStack(wand));
                }
            }
            // With no resolved cost, the raw recipe crystals are reported instead, and with
            // neither, an empty requirement.
            appendCrystalStatus(message, cost.crystalsNeeded());
        } else if (requirements != null) {
            message.append("\n  recipe base vis=").append(requirements.baseVis())
                    .append("; raw recipe crystals=").append(describeAspects(requirements.crystals()));
            appendCrystalStatus(message, requirements.crystals());
        } else {
            appendCrystalStatus(message, AspectList.EMPTY);
        }

        // The verbose section lists per-ingredient matches and every grid and payment slot. It
        // appears only when the debug config flag is set.
        if (AppliedThaumaturgyConfig.DEBUG_ARCANE_TERMINAL.get()) {
            if (requirements != null) {
                var ingredients = requirements.ingredients();
                // Empty ingredients are skipped. grid-match lists every grid slot the ingredient
                // accepts, while corresponding-grid-slot shows the slot whose index equals the
                // ingredient index.
                for (int index = 0; index < ingredients.size(); index++) {
                    var ingredient = ingredients.get(index);
                    if (ingredient.isEmpty()) continue;
                    var candidates = Arrays.stream(ingredient.getItems()).map(ArcaneTerminalMenu::describeStack).toList();
                    var matchingSlots = new StringBuilder();
                    for (int slot = 0; slot < BlockEntityArcaneTerminal.GRID_SIZE; slot++) {
                        var gridStack = host.arcaneInventory().getStackInSlot(slot);
                        if (gridStack.isEmpty() || !ingredient.test(gridStack)) continue;
                        if (matchingSlots.length() > 0) matchingSlots.append(", ");
                        matchingSlots.append(slot).append('=').append(describeStack(gridStack));
                    }
                    message.append("\n  ingredient[").append(index).append("]: candidates=").append(candidates)
                            .append("; grid-match=")
                            .append(matchingSlots.length() == 0 ? "missing" : matchingSlots)
                            .append("; corresponding-grid-slot=")
                            .append(describeStack(host.arcaneInventory().getStackInSlot(index)));
                }
            }
            message.append("\n  crafting grid:");
            for (int slot = 0; slot < BlockEntityArcaneTerminal.GRID_SIZE; slot++) {
                message.append(" [").append(slot).append("]=")
                        .append(describeStack(host.arcaneInventory().getStackInSlot(slot)));
            }
            message.append("\n  payment slots:");
            for (int slot = BlockEntityArcaneTerminal.CRYSTAL_START; slot < BlockEntityArcaneTerminal.WAND_SLOT; slot++) {
                message.append(" [").append(slot - BlockEntityArcaneTerminal.CRYSTAL_START).append("]=")
                        .append(describeCrystalStack(host.arcaneInventory().getStackInSlot(slot)));
            }
        }
        LOGGER.info("{}", message);
    }

    /**
     * The signature joins the failure name, aura in tenths (12.34 becomes 123), each slot's
     * item-and-components hash and count, and the aspect of each crystal slot. When a cost exists,
     * it adds the vis cost, crystals needed, affordability and each wand aspect's required and
     * available centivis.
     */
    private String previewSignature(ArcaneCraftingTransaction.Result result, float auraAvailable) {
        var signature = new StringBuilder(result.failure().name()).append('|').append(Math.round(auraAvailable * 10.0f));
        for (int slot = 0; slot < host.arcaneInventory().size(); slot++) {
            var stack = host.arcaneInventory().getStackInSlot(slot);
            signature.append('|').append(ItemStack.hashItemAndComponents(stack)).append(':').append(stack.getCount());
            if (slot >= BlockEntityArcaneTerminal.CRYSTAL_START && slot < BlockEntityArcaneTerminal.WAND_SLOT) {
                signature.append(':').append(aspectId(EssentiaCrystalAccess.aspect(stack)));
            }
        }
        if (result.cost() != null) {
            signature.append('|').append(result.cost().auraVis()).append('|')
                    .append(result.cost().crystalsNeeded()).append('|')
                    .append(result.cost().affordable());
            // Sorting keeps the wand entries in the same order, so identical content produces an
            // identical signature.
            for (var entry : sorted(result.cost().wandCentivis()).entrySet()) {
                var wand = host.arcaneInventory().getStackInSlot(BlockEntityArcaneTerminal.WAND_SLOT);
                signature.append('|').append(entry.getKey().location()).append(':')
                        .append(entry.getValue()).append(':').append(WandVisHelper.getVis(wand, entry.getKey()));
            }
        }
        return signature.toString();
    }

    /**
     * Supplied sums every crystal slot whose aspect key equals the requirement's, unlike
     * broadcastChanges, which counts only the slot assigned to that primal.
     */
    private void appendCrystalStatus(StringBuilder message, AspectList required) {
        message.append("\n  effective crystals: required=").append(describeAspects(required));
        for (var need : required.entries()) {
            String aspect = aspectId(need.aspect());
            int supplied = 0;
            for (int index = 0; index < BlockEntityArcaneTerminal.CRYSTAL_COUNT; index++) {
                int slot = BlockEntityArcaneTerminal.CRYSTAL_START + index;
                var stack = host.arcaneInventory().getStackInSlot(slot);
                var loadedAspect = EssentiaCrystalAccess.aspect(stack);
                if (loadedAspect != null && loadedAspect.unwrapKey().equals(need.aspect().unwrapKey())) {
                    supplied += stack.getCount();
                }
            }
            message.append("\n    ").append(aspect)
                    .append(": required=").append(need.amount())
                    .append("; available=").append(supplied)
                    .append("; short=").append(Math.max(0, need.amount() - supplied));
        }
    }

    /**
     * An empty list prints as "none"; otherwise entries print as "aspect xN" in list order.
     */
    private static String describeAspects(AspectList aspects) {
        if (aspects.isEmpty()) return "none";
        return aspects.entries().stream()
                .map(entry -> aspectId(entry.aspect()) + " x" + entry.amount())
                .toList().toString();
    }

    private static String describeCrystalStack(ItemStack stack) {
        var aspect = EssentiaCrystalAccess.aspect(stack);
        return describeStack(stack) + (aspect == null ? "" : " (" + aspectId(aspect) + ")");
    }

    /**
     * A null holder prints "none", and a holder with no registry key prints "unregistered-aspect".
     */
    private static String aspectId(@Nullable Holder<IAspect> aspect) {
        return aspect == null ? "none" : aspect.unwrapKey()
                .map(key -> key.location().toString())
                .orElse("unregistered-aspect");
    }

    /**
     * Stacks print as registry id and count, for example "minecraft:stick x3".
     */
    private static String describeStack(ItemStack stack) {
        return stack.isEmpty() ? "empty"
                : BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount();
    }

    /**
     * Locale.ROOT keeps the decimal point independent of the server's locale, for example 17.83
     * prints as 17.8.
     */
    private static String formatVis(float vis) {
        return String.format(Locale.ROOT, "%.1f", vis);
    }

    /**
     * Divides by 100 to turn centivis into vis, so 5 prints as 0.05.
     */
    private static String formatCentivis(int centivis) {
        return String.format(Locale.ROOT, "%.2f", centivis / 100.0);
    }

    /**
     * Copies the map into a TreeMap ordered by location string, so the iteration order does not
     * depend on the input map and both signatures and log lines stay stable.
     */
    private static Map<ResourceKey<IAspect>, Integer> sorted(Map<ResourceKey<IAspect>, Integer> values) {
        var sorted = new TreeMap<ResourceKey<IAspect>, Integer>(Comparator.comparing(key -> key.location().toString()));
        sorted.putAll(values);
        return sorted;
    }
}
