/*
 * Presents an item carrying ARCANE_PATTERN data as an AE2 pattern. The constructor loads the
 * recipe from the level's recipe manager and rejects the pattern if the recipe's vis or crystal
 * costs no longer match. It then builds two parallel arrays: one binding and one input for each
 * grid slot that yields a key, followed by one for each crystal aspect. AE2 reads the inputs, and
 * deliveredInput uses the binding at the same index to verify what was handed over and to rebuild
 * the nine-slot grid. The outputs merge the main output with the remainders.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneRecipe;

import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ArcanePatternDetails implements IPatternDetails {
    private final AEItemKey definition;
    private final ArcanePatternData data;
    /**
     * bindings[i] describes the same input as inputs[i]. deliveredInput relies on the holders
     * arriving in that same order.
     */
    private final InputBinding[] bindings;
    private final IInput[] inputs;
    private final List<GenericStack> outputs;

    public ArcanePatternDetails(AEItemKey definition, Level level) {
        this.definition = Objects.requireNonNull(definition, "definition");
        data = definition.get(ModDataComponents.ARCANE_PATTERN.get());
        if (data == null) {
            throw new IllegalArgumentException("Given item does not encode an arcane pattern: " + definition);
        }

        // Throws if the recipe id no longer resolves, or resolves to a recipe that is not an
        // IArcaneRecipe.
        IArcaneRecipe recipe = level.getRecipeManager().byKey(data.recipeId())
                .map(holder -> holder.value())
                .filter(IArcaneRecipe.class::isInstance)
                .map(IArcaneRecipe.class::cast)
                .orElseThrow(() -> new IllegalArgumentException("Arcane pattern recipe no longer exists: " + data.recipeId()));
        if (recipe.visCost() != data.baseVis() || !recipe.crystalCost().equals(data.crystals())) {
            throw new IllegalArgumentException("Arcane pattern recipe requirements changed: " + data.recipeId());
        }

        ArrayList<InputBinding> bindings = new ArrayList<>();
        ArrayList<IInput> inputs = new ArrayList<>();
        List<ItemStack> grid = data.grid();
        for (int gridSlot = 0; gridSlot < grid.size(); gridSlot++) {
            ItemStack stack = grid.get(gridSlot);
            AEItemKey key = AEItemKey.of(stack);
            // A slot that produces no key adds neither binding nor input. Array indices can
            // therefore skip slots, and GridBinding keeps the original slot number.
            if (key == null) continue;
            bindings.add(new GridBinding(gridSlot, key));
            inputs.add(new ExactItemInput(key, 1));
        }
        for (AspectInstance crystal : data.crystals().entries()) {
            // Keyed on a single crystal of the aspect, with the aspect's amount as the multiplier.
            // For example, 3 of one aspect becomes one input of that crystal with multiplier 3.
            AEItemKey key = AEItemKey.of(EssentiaCrystalAccess.create(crystal.aspect(), 1));
            if (key == null) {
                throw new IllegalArgumentException("Unable to encode crystal input for " + crystal.aspect());
            }
            bindings.add(new CrystalBinding(key, crystal.amount()));
            inputs.add(new ExactItemInput(key, crystal.amount()));
        }
        this.bindings = bindings.toArray(InputBinding[]::new);
        this.inputs = inputs.toArray(IInput[]::new);
        outputs = buildOutputs(data);
        if (outputs.isEmpty()) {
            throw new IllegalArgumentException("Arcane pattern has no output: " + data.recipeId());
        }
    }

    public ArcanePatternData data() {
        return data;
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public IInput[] getInputs() {
        return inputs;
    }

    @Override
    public List<GenericStack> getOutputs() {
        return outputs;
    }

    /**
     * Returns false; AE2 gets no permission to push these inputs into an external inventory.
     */
    public boolean supportsPushInputsToExternalInventory() {
        return false;
    }

    /**
     * Returns null if the number of holders differs from the number of bindings or if any binding
     * fails validation. Otherwise it places one delivered item in each bound slot and leaves the
     * other slots empty. Crystal bindings are checked but not added to the grid, and the crystal
     * list returned is the pattern's own.
     */
    public @Nullable DeliveredInput deliveredInput(KeyCounter[] holders) {
        if (holders.length != bindings.length) return null;
        ArrayList<ItemStack> grid = new ArrayList<>(ArcanePatternData.GRID_SIZE);
        for (int i = 0; i < ArcanePatternData.GRID_SIZE; i++) {
            grid.add(ItemStack.EMPTY);
        }
        for (int i = 0; i < bindings.length; i++) {
            InputBinding binding = bindings[i];
            AEItemKey delivered = binding.validate(holders[i]);
            if (delivered == null) return null;
            if (binding instanceof GridBinding gridBinding) {
                grid.set(gridBinding.gridSlot(), delivered.toStack(1));
            }
        }
        return new DeliveredInput(List.copyOf(grid), data.crystals());
    }

    /**
     * Adds the recipe id and vis as properties, plus the number of crystal aspects when any exist.
     */
    public PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags) {
        PatternDetailsTooltip tooltip = new PatternDetailsTooltip(PatternDetailsTooltip.OUTPUT_TEXT_CRAFTS);
        tooltip.addInputsAndOutputs(this);
        tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.recipe"),
                Component.literal(data.recipeId().toString()));
        tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.vis"),
                Component.literal(Integer.toString(data.baseVis())));
        if (!data.crystals().isEmpty()) {
            tooltip.addProperty(Component.translatable(
                    "tooltip.applied_thaumaturgy.arcane_pattern.crystals", data.crystals().size()));
        }
        tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.use"));
        return tooltip;
    }

    /**
     * Builds a tooltip straight from the stored data without looking up the recipe, so it works
     * when details could not be built. It always ends with the invalid line, and only that line
     * appears when the stack has no pattern data.
     */
    public static PatternDetailsTooltip invalidPatternTooltip(ItemStack stack, Level level,
                                                              @Nullable Exception cause,
                                                              TooltipFlag flags) {
        PatternDetailsTooltip tooltip = new PatternDetailsTooltip(PatternDetailsTooltip.OUTPUT_TEXT_CRAFTS);
        ArcanePatternData data = stack.get(ModDataComponents.ARCANE_PATTERN.get());
        if (data != null) {
            for (ItemStack input : data.grid()) {
                GenericStack generic = GenericStack.fromItemStack(input);
                if (generic != null) tooltip.addInput(generic);
            }
            for (AspectInstance crystal : data.crystals().entries()) {
                AEItemKey key = AEItemKey.of(EssentiaCrystalAccess.create(crystal.aspect(), 1));
                if (key != null) tooltip.addInput(key, crystal.amount());
            }
            GenericStack output = GenericStack.fromItemStack(data.output());
            if (output != null) tooltip.addOutput(output);
            for (ItemStack remainder : data.remainders()) {
                GenericStack generic = GenericStack.fromItemStack(remainder);
                if (generic != null) tooltip.addOutput(generic);
            }
            tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.recipe"),
                    Component.literal(data.recipeId().toString()));
            tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.vis"),
                    Component.literal(Integer.toString(data.baseVis())));
            if (!data.crystals().isEmpty()) {
                tooltip.addProperty(Component.translatable(
                        "tooltip.applied_thaumaturgy.arcane_pattern.crystals", data.crystals().size()));
            }
            tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.use"));
        }
        tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.arcane_pattern.invalid"));
        return tooltip;
    }

    /**
     * Merges equal keys. For example, an output of one X plus a remainder of one X becomes a
     * single X with amount 2. LinkedHashMap keeps the main output first.
     */
    private static List<GenericStack> buildOutputs(ArcanePatternData data) {
        LinkedHashMap<AEKey, Long> totals = new LinkedHashMap<>();
        addOutput(totals, data.output());
        for (ItemStack remainder : data.remainders()) {
            addOutput(totals, remainder);
        }
        return totals.entrySet().stream()
                .map(entry -> new GenericStack(entry.getKey(), entry.getValue()))
                .toList();
    }

    /**
     * Empty stacks are skipped. A stack that cannot become a GenericStack throws, which makes the
     * constructor fail.
     */
    private static void addOutput(Map<AEKey, Long> totals, ItemStack stack) {
        if (stack.isEmpty()) return;
        GenericStack generic = GenericStack.fromItemStack(stack);
        if (generic == null) {
            throw new IllegalArgumentException("Arcane pattern output is not AE2-compatible: " + stack);
        }
        totals.merge(generic.what(), generic.amount(), Long::sum);
    }

    /**
     * Identity rests on the definition item key alone. Two details built from the same pattern
     * item are equal even if they were built against different levels.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ArcanePatternDetails other && definition.equals(other.definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
    }

    public record DeliveredInput(List<ItemStack> grid, AspectList crystals) {
    }

    private sealed interface InputBinding permits GridBinding, CrystalBinding {
        AEItemKey key();
        long amount();

        /** Returns the delivered key only if the holder contains exactly this binding's key in the expected amount. */
        default @Nullable AEItemKey validate(KeyCounter counter) {
            AEItemKey selected = null;
            long total = 0;
            for (var entry : counter) {
                // Any entry that is not an item key, or is not this binding's key, rejects the
                // holder. The holder must therefore contain only this key.
                if (!(entry.getKey() instanceof AEItemKey itemKey) || !itemKey.equals(key())) return null;
                if (selected != null && !selected.equals(itemKey)) return null;
                selected = itemKey;
                total += entry.getLongValue();
            }
            // An empty holder gives null, and the total must match exactly. For example, a crystal
            // binding with amount 3 rejects 2 or 4.
            return selected != null && total == amount() ? selected : null;
        }
    }

    private record GridBinding(int gridSlot, AEItemKey key) implements InputBinding {
        @Override
        public long amount() {
            return 1;
        }
    }

    private record CrystalBinding(AEItemKey key, long amount) implements InputBinding {
    }

    /**
     * Accepts only its exact key, offered as a single unit times the multiplier. getRemainingKey
     * returns null, so no per-input remainder is reported; remainders are listed among the pattern
     * outputs instead.
     */
    private record ExactItemInput(AEItemKey key, long multiplier) implements IInput {
        @Override
        public GenericStack[] getPossibleInputs() {
            return new GenericStack[]{new GenericStack(key, 1)};
        }

        @Override
        public long getMultiplier() {
            return multiplier;
        }

        public boolean isValid(AEKey input, Level level) {
            return key.equals(input);
        }

        public @Nullable AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }
}
