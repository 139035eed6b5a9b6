/*
 * Implements an AE2 terminal part that authors arcane and infusion patterns from ghost item slots.
 * One 74-slot ConfigInventory holds both layouts: slots 0–8 are the arcane 3x3 grid, slot 9 is the
 * infusion catalyst and slots 10–73 are the components. The mode field selects which of the two
 * ranges inspect, encode and clearActiveGrid act on. Inspection checks the recipe against copies
 * read from the ghost slots. Encoding repeats that check, takes one blank pattern from pattern
 * slot 0 and places the result in slot 1. Placing an already encoded pattern in slot 0 loads its
 * grid and mode back. The grid, pattern slots, host identity and mode are saved to NBT.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern.encoder;

import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.items.parts.PartModels;
import appeng.parts.PartModel;
import appeng.parts.reporting.AbstractTerminalPart;
import appeng.util.ConfigInventory;
import appeng.util.inv.AppEngInternalInventory;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.Aspects;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneWorkbenchContext;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneRecipe;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionInput;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneInputSnapshot;
import eu.ralrivex.applied_thaumaturgy.content.pattern.ArcanePatternData;
import eu.ralrivex.applied_thaumaturgy.content.pattern.ArcanePatternEncoding;
import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternData;
import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternEncoding;
import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class ThaumicPatternEncoderPart extends AbstractTerminalPart implements ThaumicPatternEncoderHost {
    public static final int GRID_SLOTS = 9;
    /**
     * The catalyst slot follows directly after the nine arcane slots, so the two layouts share one
     * inventory without overlapping.
     */
    public static final int INFUSION_CATALYST_SLOT = 9;
    public static final int INFUSION_COMPONENT_START = 10;
    public static final int INFUSION_COMPONENT_SLOTS = 64;
    /**
     * 9 grid slots + 1 catalyst + 64 components = 74 ghost slots.
     */
    public static final int TOTAL_GHOST_SLOTS = GRID_SLOTS
            + 1 + INFUSION_COMPONENT_SLOTS;
    /**
     * Front-face model ids; the off and on variants are combined with the base and status models
     * below.
     */
    @PartModels
    public static final ResourceLocation MODEL_OFF = ResourceLocation
            .fromNamespaceAndPath(
                    "applied_thaumaturgy",
                    "part/thaumic_pattern_encoder_off"
            );
    @PartModels
    public static final ResourceLocation MODEL_ON = ResourceLocation
            .fromNamespaceAndPath(
                    "applied_thaumaturgy",
                    "part/thaumic_pattern_encoder_on"
            );

    /**
     * The three combinations handed to selectModel in getStaticModels, one each for the off, on
     * and has-channel states.
     */
    private static final IPartModel MODELS_OFF = new PartModel(
            MODEL_BASE,
            MODEL_OFF,
            MODEL_STATUS_OFF
    );
    private static final IPartModel MODELS_ON = new PartModel(
            MODEL_BASE,
            MODEL_ON,
            MODEL_STATUS_ON
    );
    private static final IPartModel MODELS_HAS_CHANNEL = new PartModel(
            MODEL_BASE,
            MODEL_ON,
            MODEL_STATUS_HAS_CHANNEL
    );

    /**
     * Ghost inventory that holds item keys only, with amounts set to 0 by the setters below; every
     * change calls saveChanges.
     */
    private final ConfigInventory recipeGrid = ConfigInventory
            .configTypes(TOTAL_GHOST_SLOTS)
            .supportedType(AEKeyType.items())
            .changeListener(this::saveChanges)
            .build();
    /**
     * Two slots: 0 takes the blank or encoded pattern input, 1 receives the encoded output;
     * passing this as host routes changes to onChangeInventory.
     */
    private final AppEngInternalInventory patternSlot =
            new AppEngInternalInventory(this, 2, 64);

    /**
     * Random for a fresh part but replaced by the saved value in readFromNBT, so the virtual
     * workbench identity stays the same across reloads.
     */
    private UUID hostIdentity = UUID.randomUUID();
    private ThaumicPatternEncodingMode mode = ThaumicPatternEncodingMode.ARCANE;

    public ThaumicPatternEncoderPart(IPartItem<?> item) {
        super(item);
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
    public ConfigInventory recipeGrid() {
        return recipeGrid;
    }

    @Override
    public AppEngInternalInventory patternSlot() {
        return patternSlot;
    }

    @Override
    public ThaumicPatternEncodingMode mode() {
        return mode;
    }

    @Override
    public void setMode(ThaumicPatternEncodingMode mode) {
        // Saves only on an actual change, so setting the same mode again does not mark the part
        // dirty.
        if (this.mode != mode) {
            this.mode = mode;
            saveChanges();
        }
    }

    @Override
    public void setRecipeGrid(List<ItemStack> grid) {
        // Only the arcane range 0–8 is written here; the infusion slots are left as they are.
        if (grid.size() != GRID_SLOTS) {
            throw new IllegalArgumentException(
                    "Thaumic Pattern Encoder requires exactly nine ghost slots"
            );
        }

        // Writes run inside a batch, and finally closes the batch even if a write throws.
        recipeGrid.beginBatch();
        try {
            for (int slot = 0; slot < GRID_SLOTS; slot++) {
                // An empty stack gives a null key, which clears the slot instead of storing an
                // item.
                AEItemKey key = AEItemKey.of(grid.get(slot));
                recipeGrid.setStack(
                        slot,
                        key == null ? null : new GenericStack(key, 0)
                );
            }
        } finally {
            recipeGrid.endBatch();
        }
        saveChanges();
    }

    public void setInfusionGrid(List<ItemStack> values) {
        // The catalyst is mandatory, so an empty list is rejected, and at most 1 + 64 = 65 values
        // fit.
        if (values.isEmpty() || values.size()
                > INFUSION_COMPONENT_SLOTS + 1) {
            throw new IllegalArgumentException(
                    "Infusion transfer requires catalyst and at most 64 components"
            );
        }
        recipeGrid.beginBatch();
        try {
            // Every one of the 65 slots from 9 to 73 is written, padded with EMPTY, so leftovers
            // from a larger earlier recipe are cleared; for example, 3 values fill slots 9, 10 and
            // 11 and clear slots 12–73.
            for (int i = 0; i < INFUSION_COMPONENT_SLOTS
                    + 1; i++) {
                ItemStack stack = i < values.size()
                        ? values.get(i) : ItemStack.EMPTY;
                AEItemKey key = AEItemKey.of(stack);
                recipeGrid.setStack(
                        INFUSION_CATALYST_SLOT + i,
                        key == null ? null : new GenericStack(key, 0)
                );
            }
        } finally {
            recipeGrid.endBatch();
        }
        saveChanges();
    }

    /**
     * Clears only the range of the current mode: slots 0–8 for arcane, or slots 9–73 for infusion;
     * the other layout is kept.
     */
    public void clearActiveGrid() {
        int first = mode == ThaumicPatternEncodingMode.INFUSION
                ? INFUSION_CATALYST_SLOT : 0;
        int count = mode == ThaumicPatternEncodingMode.INFUSION
                ? INFUSION_COMPONENT_SLOTS + 1 : GRID_SLOTS;
        recipeGrid.beginBatch();
        try {
            for (int i = first; i < first + count; i++) {
                recipeGrid.setStack(i, null);
            }
        } finally {
            recipeGrid.endBatch();
        }
        saveChanges();
    }

    @Override
    public ThaumicPatternInspection inspect(ServerPlayer player) {
        return switch (mode) {
            case ARCANE -> inspectArcane(player);
            case INFUSION -> inspectInfusion(player);
        };
    }

    /**
     * Returns the research entry's registry id plus one, or 0 when there is no server level, no
     * matching recipe or no research gate. The arcane branch looks the recipe up by the id
     * reported by inspection; the infusion branch matches the ghost slots directly.
     */
    public int researchEntryId(ServerPlayer player) {
        if (!(getLevel() instanceof ServerLevel level)) {
            return 0;
        }
        if (mode == ThaumicPatternEncodingMode.ARCANE) {
            ArcaneCraftingTransaction.Inspection raw =
                    inspectArcaneRaw(player);
            if (raw.recipeId() == null) return 0;
            return level.getRecipeManager()
                    .byKey(raw.recipeId().location())
                    .map(holder -> holder.value()
                            instanceof IArcaneRecipe recipe
                            ? recipe.researchGate()
                            .map(g -> researchEntryId(
                                    level,
                                    g.entry()
                            ))
                            .orElse(0)
                            : 0)
                    .orElse(0);
        }
        return findInfusionRecipe(level).map(
                        holder -> holder.value().researchGate()
                                .map(g -> researchEntryId(
                                        level,
                                        g.entry()
                                ))
                                .orElse(0)
                )
                .orElse(0);
    }

    // Registry id shifted by one so that 0 means "no research entry".
    private static int researchEntryId(
            ServerLevel level,
            ResourceLocation entryId
    ) {
        // If the registry is missing, or get finds no entry and returns null, the Optional becomes
        // empty and the result is 0; an entry with raw id 0 returns 1.
        return level.registryAccess()
                .registry(IResearchEntry.REGISTRY_KEY)
                .map(registry -> registry.get(entryId))
                .map(value -> level.registryAccess()
                                .registryOrThrow(IResearchEntry.REGISTRY_KEY)
                                .getId(value)
                        + 1)
                .orElse(0);
    }

    @Override
    public boolean encode(ServerPlayer player) {
        // Slot 0 may hold an encoded pattern and still pass this check, but both per-mode encoders
        // also require a blank pattern, so only a blank pattern is ever consumed.
        ItemStack currentPattern = patternSlot.getStackInSlot(0);
        if (!isPatternInput(currentPattern)) {
            return false;
        }

        return switch (mode) {
            case ARCANE -> encodeArcane(player);
            case INFUSION -> encodeInfusion(player);
        };
    }

    @Override
    public MenuType<?> getMenuType(Player player) {
        return ModMenus.THAUMIC_PATTERN_ENCODER.get();
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inv, int slot) {
        super.onChangeInventory(inv, slot);
        // Only changes to input slot 0 reload the grid; a blank pattern or an empty slot leaves
        // the ghost slots untouched.
        if (inv == patternSlot && slot == 0) {
            loadGridFromEncodedPattern(patternSlot.getStackInSlot(0));
        }
    }

    @Override
    public void addAdditionalDrops(
            List<ItemStack> drops,
            boolean wrenched
    ) {
        super.addAdditionalDrops(drops, wrenched);

        // Both the input and the output slot are dropped, as copies, so no pattern is lost when
        // the part is removed.
        ItemStack pattern = patternSlot.getStackInSlot(0);
        if (!pattern.isEmpty()) {
            drops.add(pattern.copy());
        }

        ItemStack encoded = patternSlot.getStackInSlot(1);
        if (!encoded.isEmpty()) {
            drops.add(encoded.copy());
        }
    }

    @Override
    public void clearContent() {
        super.clearContent();
        recipeGrid.clear();
        patternSlot.clear();
    }

    @Override
    public void readFromNBT(
            CompoundTag tag,
            HolderLookup.Provider registries
    ) {
        super.readFromNBT(tag, registries);
        recipeGrid.readFromChildTag(tag, "recipe_grid", registries);
        patternSlot.readFromNBT(tag, "pattern_slot", registries);
        // Data saved without an identity keeps the random one generated at construction.
        hostIdentity = tag.hasUUID("host_identity")
                ? tag.getUUID("host_identity")
                : hostIdentity;
        // A missing key reads as 0 and falls back to ARCANE, as does any unknown ordinal.
        mode = ThaumicPatternEncodingMode.byOrdinal(
                tag.getInt("pattern_mode")
        );
    }

    @Override
    public void writeToNBT(
            CompoundTag tag,
            HolderLookup.Provider registries
    ) {
        super.writeToNBT(tag, registries);
        recipeGrid.writeToChildTag(tag, "recipe_grid", registries);
        patternSlot.writeToNBT(tag, "pattern_slot", registries);
        tag.putUUID("host_identity", hostIdentity);
        // The mode is stored by ordinal, so reordering the enum constants would change how saved
        // parts load.
        tag.putInt("pattern_mode", mode.ordinal());
    }

    /**
     * Accepts blank patterns and both encoded pattern kinds; an encoded pattern is accepted so
     * that placing it loads its recipe for editing.
     */
    public static boolean isPatternInput(ItemStack stack) {
        return AEItems.BLANK_PATTERN.is(stack)
                || stack.is(ModItems.ARCANE_PATTERN)
                || stack.is(ModItems.INFUSION_PATTERN);
    }

    /**
     * Converts the Thaumaturge inspection into the shared record. When requirements are null, as
     * on a failure, vis is 0 and crystals are empty. secondaryCost carries the number of distinct
     * crystal aspects, for example 2 when fire and water crystals are needed. Arcane recipes
     * report catalystMayChange as false.
     */
    private ThaumicPatternInspection inspectArcane(ServerPlayer player) {
        ArcaneCraftingTransaction.Inspection inspection =
                inspectArcaneRaw(player);
        int baseVis = inspection.requirements() == null ? 0
                : inspection.requirements().baseVis();
        AspectList crystals = inspection.requirements() == null
                ? AspectList.EMPTY
                : inspection.requirements().crystals();
        int crystalTypes = crystals.entries().size();
        return new ThaumicPatternInspection(
                inspection.successful(),
                mapArcaneFailure(inspection.failure()),
                inspection.output(),
                baseVis,
                crystalTypes,
                crystals,
                inspection.researchStatus(),
                inspection.remainders().stream()
                        .anyMatch(stack -> stack != null
                                && !stack.isEmpty()),
                false
        );
    }

    private ArcaneCraftingTransaction.Inspection inspectArcaneRaw(ServerPlayer player) {
        // The part must sit in a server level and the player must be in that same level; otherwise
        // INVALID_CONTEXT is returned without querying any recipe.
        if (!(getLevel() instanceof ServerLevel level)
                || player.serverLevel() != level) {
            return ArcaneCraftingTransaction.Inspection.failure(
                    ArcaneCraftingTransaction.Failure.INVALID_CONTEXT
            );
        }
        // Runs against a virtual workbench keyed by this part's identity and the player's UUID,
        // with the nine grid stacks, the authoring crystal supply and an empty stack.
        return ArcaneCraftingTransaction.inspect(
                ArcaneWorkbenchContext.virtual(
                        player,
                        hostIdentity,
                        player.getUUID()
                ),
                player,
                new ArcaneInputSnapshot(
                        gridSnapshot(),
                        authoringCrystals(level),
                        ItemStack.EMPTY,
                        player
                )
        );
    }

    private boolean encodeArcane(ServerPlayer player) {
        // Inspects again rather than trusting an earlier result, so grid changes made between
        // inspect and encode are caught.
        ArcaneCraftingTransaction.Inspection inspection =
                inspectArcaneRaw(player);
        // Every check runs before any item is moved, so a failed encode never consumes the blank
        // pattern or overwrites an occupied output slot.
        if (!inspection.successful()
                || !AEItems.BLANK_PATTERN.is(patternSlot.getStackInSlot(0))
                || !patternSlot.getStackInSlot(1).isEmpty()) {
            return false;
        }
        ItemStack encoded = ArcanePatternEncoding.encode(
                inspection,
                gridSnapshot()
        );
        // Takes exactly one blank from the input stack, then places the encoded pattern directly
        // into output slot 1.
        patternSlot.extractItem(0, 1, false);
        patternSlot.setItemDirect(1, encoded);
        saveChanges();
        return true;
    }

    private ThaumicPatternInspection inspectInfusion(ServerPlayer player) {
        if (!(getLevel() instanceof ServerLevel level)
                || player.serverLevel() != level) {
            return ThaumicPatternInspection.failure(
                    ThaumicPatternInspection.Failure.INVALID_CONTEXT
            );
        }
        // Recipe matching happens before the research check, so NO_RECIPE takes priority over
        // RESEARCH_LOCKED.
        Optional<RecipeHolder<InfusionRecipe>> match =
                findInfusionRecipe(level);
        if (match.isEmpty()) {
            return ThaumicPatternInspection.failure(
                    ThaumicPatternInspection.Failure.NO_RECIPE
            );
        }
        InfusionRecipe recipe = match.get().value();
        if (!recipe.doesPassGate(player)) {
            return ThaumicPatternInspection.failure(
                    ThaumicPatternInspection.Failure.RESEARCH_LOCKED
            );
        }
        InfusionInput input = infusionInput();
        ItemStack output = InfusionPatternData.nativeOutput(
                recipe,
                input,
                level
        );
        // primaryCost is the total essentia of all aspects; for example, 10 of one aspect and 5 of
        // another give 15.
        int totalEssentia =
                recipe.aspects().entries().stream()
                        .mapToInt(entry -> entry.amount())
                        .sum();
        // Reports remainders if any component leaves a non-empty remainder item.
        boolean hasRemainders = input.components().stream()
                .map(InfusionPatternData::componentRemainder)
                .anyMatch(stack -> stack != null
                        && !stack.isEmpty());
        return new ThaumicPatternInspection(
                true,
                ThaumicPatternInspection.Failure.NONE,
                output,
                totalEssentia,
                recipe.instability(),
                recipe.aspects(),
                recipe.gateStatus(player),
                hasRemainders,
                true
        );
    }

    private boolean encodeInfusion(ServerPlayer player) {
        if (!(getLevel() instanceof ServerLevel level)
                || player.serverLevel() != level) {
            return false;
        }
        // Follows the same order as encodeArcane: match, slot checks and gate all pass before the
        // blank is taken.
        Optional<RecipeHolder<InfusionRecipe>> match =
                findInfusionRecipe(level);
        if (match.isEmpty()
                || !AEItems.BLANK_PATTERN.is(patternSlot.getStackInSlot(0))
                || !patternSlot.getStackInSlot(1).isEmpty()) {
            return false;
        }
        InfusionRecipe recipe = match.get().value();
        if (!recipe.doesPassGate(player)) return false;
        InfusionInput input = infusionInput();
        ItemStack encoded = InfusionPatternEncoding.encode(
                InfusionPatternData.fromRecipe(
                        match.get().id(),
                        recipe,
                        input.catalyst(),
                        input.components(),
                        level
                )
        );
        patternSlot.extractItem(0, 1, false);
        patternSlot.setItemDirect(1, encoded);
        saveChanges();
        return true;
    }

    private Optional<RecipeHolder<InfusionRecipe>> findInfusionRecipe(
            ServerLevel level
    ) {
        InfusionInput input = infusionInput();
        // Without a catalyst or at least one component, no recipe lookup is attempted and the
        // result is empty.
        if (input.catalyst().isEmpty() || input.components().isEmpty()) {
            return Optional.empty();
        }
        return level.getRecipeManager().getRecipeFor(
                TTRecipeTypes.INFUSION.get(),
                input,
                level
        );
    }

    private InfusionInput infusionInput() {
        // Ghost stacks are read with a count of 1 regardless of what the slot held.
        ItemStack catalyst = itemAt(INFUSION_CATALYST_SLOT).copyWithCount(1);
        ArrayList<ItemStack> components =
                new ArrayList<>(INFUSION_COMPONENT_SLOTS);
        for (int i = 0; i < INFUSION_COMPONENT_SLOTS; i++) {
            ItemStack stack =
                    itemAt(INFUSION_COMPONENT_START + i);
            // Empty component slots are skipped, so the list is compacted; for example, items in
            // slots 10 and 13 give a two-element list.
            if (!stack.isEmpty()) components.add(
                    stack.copyWithCount(1)
            );
        }
        return new InfusionInput(
                catalyst,
                List.copyOf(components)
        );
    }

    /**
     * Unlike infusionInput, this keeps all nine positions, using EMPTY for gaps, because arcane
     * recipes depend on slot position; the returned list is immutable.
     */
    private List<ItemStack> gridSnapshot() {
        ArrayList<ItemStack> result = new ArrayList<>(GRID_SLOTS);
        for (int slot = 0; slot < GRID_SLOTS; slot++) {
            AEKey key = recipeGrid.getKey(slot);
            result.add(
                    key instanceof AEItemKey itemKey
                            ? itemKey.toStack(1)
                            : ItemStack.EMPTY
            );
        }
        return List.copyOf(result);
    }

    /**
     * Reads one ghost slot as a single-item stack, or EMPTY when the slot holds no item key.
     */
    private ItemStack itemAt(int slot) {
        AEKey key = recipeGrid.getKey(slot);
        return key instanceof AEItemKey itemKey
                ? itemKey.toStack(1)
                : ItemStack.EMPTY;
    }

    private void loadGridFromEncodedPattern(ItemStack stack) {
        // If the pattern lacks its data component, nothing changes; otherwise the mode is switched
        // before the grid is filled, so the loaded layout is the active one.
        if (stack.is(ModItems.ARCANE_PATTERN)) {
            ArcanePatternData data =
                    stack.get(ModDataComponents.ARCANE_PATTERN.get());
            if (data != null) {
                setMode(ThaumicPatternEncodingMode.ARCANE);
                setRecipeGrid(data.grid());
            }
            return;
        }
        if (stack.is(ModItems.INFUSION_PATTERN)) {
            InfusionPatternData data =
                    stack.get(ModDataComponents.INFUSION_PATTERN.get());
            if (data != null) {
                setMode(ThaumicPatternEncodingMode.INFUSION);
                setInfusionGrid(infusionValues(data));
            }
        }
    }

    /**
     * Puts the catalyst first and then the components, matching the slot 9 onward layout that
     * setInfusionGrid expects.
     */
    private static List<ItemStack> infusionValues(InfusionPatternData data) {
        ArrayList<ItemStack> values =
                new ArrayList<>(1 + data.components().size());
        values.add(data.catalyst());
        values.addAll(data.components());
        return List.copyOf(values);
    }

    /**
     * Maps each arcane failure one-to-one onto the constant of the same name.
     */
    private static ThaumicPatternInspection.Failure mapArcaneFailure(
            ArcaneCraftingTransaction.Failure failure
    ) {
        return switch (failure) {
            case NONE -> ThaumicPatternInspection.Failure.NONE;
            case NOT_SERVER_THREAD ->
                    ThaumicPatternInspection.Failure.NOT_SERVER_THREAD;
            case INVALID_CONTEXT ->
                    ThaumicPatternInspection.Failure.INVALID_CONTEXT;
            case NO_RECIPE ->
                    ThaumicPatternInspection.Failure.NO_RECIPE;
            case RESEARCH_LOCKED ->
                    ThaumicPatternInspection.Failure.RESEARCH_LOCKED;
            case INGREDIENTS_CHANGED ->
                    ThaumicPatternInspection.Failure.INGREDIENTS_CHANGED;
            case PAYMENT_UNAVAILABLE ->
                    ThaumicPatternInspection.Failure.PAYMENT_UNAVAILABLE;
        };
    }

    // Supplies 64 of every primal crystal so authoring never fails on payment.
    private static AspectList authoringCrystals(ServerLevel level) {
        // add's return value is reassigned, so the list is built up one primal at a time.
        AspectList result = AspectList.EMPTY;
        for (var primal : TTAspects.PRIMALS) {
            var aspect = Aspects.resolve(level, primal);
            // Primals that do not resolve in this level are skipped instead of failing.
            if (aspect != null) result = result.add(aspect, 64);
        }
        return result;
    }
}
