/*
 * Adapts an infusion pattern item to the AE2 crafting API. The constructor reads
 * InfusionPatternData from the item, looks up and re-verifies its recipe, then builds two parallel
 * arrays in the same order: bindings, used to check deliveries, and the IInput list that AE2 plans
 * with, with the catalyst at index 0 and the components after it. Outputs combine the recipe
 * output with the component remainders. deliveredInput maps AE2's per-input holders back through
 * the bindings into a catalyst and an ordered component list. Tooltips come either from valid
 * details or, through invalidPatternTooltip, from the raw data alone.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;

import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class InfusionPatternDetails implements IPatternDetails {
    private final AEItemKey definition;
    private final InfusionPatternData data;
    private final InputBinding[] bindings;
    private final IInput[] inputs;
    private final List<GenericStack> outputs;

    /**
     * Throws IllegalArgumentException when the item lacks the component, the recipe id is unknown
     * or not an infusion recipe, the recipe no longer yields the stored values, or a stack cannot
     * become an AE2 key.
     */
    public InfusionPatternDetails(AEItemKey definition, Level level) {
        this.definition = Objects.requireNonNull(definition, "definition");
        this.data = definition.get(ModDataComponents.INFUSION_PATTERN.get());
        if (data == null) {
            throw new IllegalArgumentException("Given item does not encode an infusion pattern: " + definition);
        }

        InfusionRecipe recipe = level.getRecipeManager().byKey(data.recipeId())
                .map(RecipeHolder::value)
                .filter(InfusionRecipe.class::isInstance)
                .map(InfusionRecipe.class::cast)
                .orElseThrow(() -> new IllegalArgumentException((
                        "Infusion pattern recipe no longer exists: " + data.recipeId())));
        if (!data.matchesRecipe(recipe, level)) {
            throw new IllegalArgumentException("Infusion pattern recipe changed: " + data.recipeId());
        }

        ArrayList<InputBinding> bindings = new ArrayList<>();
        ArrayList<IInput> inputs = new ArrayList<>();
        // The catalyst must be delivered as this exact item key, with its data components
        // included.
        AEItemKey catalystKey = AEItemKey.of(data.catalyst());
        if (catalystKey == null) {
            throw new IllegalArgumentException("Infusion pattern catalyst is not an AE2 item key");
        }
        // Each binding sits at the same index as its input; deliveredInput relies on this to read
        // the holders by index.
        bindings.add(new CatalystBinding(catalystKey));
        inputs.add(new ExactItemInput(catalystKey, 1));

        for (int component = 0; component < data.components().size(); component++) {
            AEItemKey key = AEItemKey.of(data.components().get(component));
            if (key == null) {
                throw new IllegalArgumentException("Infusion pattern component is not an AE2 item key");
            }
            // The binding keeps the loop index so the delivered stack lands in the same component
            // slot.
            bindings.add(new ComponentBinding(component, key));
            inputs.add(new ExactItemInput(key, 1));
        }

        this.bindings = bindings.toArray(InputBinding[]::new);
        this.inputs = inputs.toArray(IInput[]::new);

        GenericStack output = GenericStack.fromItemStack(data.output());
        if (output == null) {
            throw new IllegalArgumentException("Infusion pattern has no AE2-compatible output: " + data.recipeId());
        }

        // The LinkedHashMap merges equal keys and keeps first-seen order, with the main output
        // first. Example: an output of one X and remainders of two identical buckets give outputs
        // [X x1, bucket x2].
        LinkedHashMap<AEKey, Long> outputTotals = new LinkedHashMap<>();
        addOutput(outputTotals, data.output());
        for (ItemStack remainder : data.remainders()) {
            addOutput(outputTotals, remainder);
        }
        this.outputs = outputTotals.entrySet().stream()
                .map(entry -> new GenericStack(entry.getKey(), entry.getValue()))
                .toList();
    }

    public InfusionPatternData data() {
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

    public boolean supportsPushInputsToExternalInventory() {
        return false;
    }

    /**
     * Returns null unless there is exactly one holder per binding and every holder passes
     * validate. Components are pre-filled with EMPTY so each binding can write its slot by index,
     * and any slot left empty also yields null.
     */
    @Nullable
    public DeliveredInput deliveredInput(KeyCounter[] holders) {
        if (holders.length != bindings.length) {
            return null;
        }

        ItemStack catalyst = ItemStack.EMPTY;
        ArrayList<ItemStack> components = new ArrayList<>(data.components().size());
        for (int i = 0; i < data.components().size(); i++) {
            components.add(ItemStack.EMPTY);
        }

        for (int i = 0; i < bindings.length; i++) {
            InputBinding binding = bindings[i];
            AEItemKey delivered = binding.validate(holders[i]);
            if (delivered == null) {
                return null;
            }
            if (binding instanceof CatalystBinding) {
                catalyst = delivered.toStack(1);
            } else if (binding instanceof ComponentBinding componentBinding) {
                components.set(componentBinding.component(), delivered.toStack(1));
            }
        }

        if (catalyst.isEmpty() || components.stream().anyMatch(ItemStack::isEmpty)) {
            return null;
        }
        return new DeliveredInput(catalyst, List.copyOf(components));
    }

    /**
     * Essentia entries are appended after AE2's item inputs and outputs, as additional inputs.
     */
    public PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags) {
        PatternDetailsTooltip tooltip = new PatternDetailsTooltip(PatternDetailsTooltip.OUTPUT_TEXT_CRAFTS);
        tooltip.addInputsAndOutputs(this);
        addEssentiaInputs(tooltip, data);
        addProperties(tooltip, data);
        tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.infusion_pattern.use"));
        return tooltip;
    }

    /**
     * Built from the stored data alone, with no recipe lookup, for patterns whose details could
     * not be created. Stacks that do not convert to AE2 keys are skipped. The invalid notice is
     * always added, and it is the only line when the component is absent.
     */
    public static PatternDetailsTooltip invalidPatternTooltip(
            ItemStack stack,
            Level level,
            @Nullable Exception cause,
            TooltipFlag flags
    ) {
        PatternDetailsTooltip tooltip = new PatternDetailsTooltip(PatternDetailsTooltip.OUTPUT_TEXT_CRAFTS);
        InfusionPatternData data = stack.get(ModDataComponents.INFUSION_PATTERN.get());
        if (data != null) {
            GenericStack catalyst = GenericStack.fromItemStack(data.catalyst());
            if (catalyst != null) {
                tooltip.addInput(catalyst);
            }
            for (ItemStack component : data.components()) {
                GenericStack generic = GenericStack.fromItemStack(component);
                if (generic != null) {
                    tooltip.addInput(generic);
                }
            }
            addEssentiaInputs(tooltip, data);
            GenericStack output = GenericStack.fromItemStack(data.output());
            if (output != null) {
                tooltip.addOutput(output);
            }
            for (ItemStack remainder : data.remainders()) {
                GenericStack generic = GenericStack.fromItemStack(remainder);
                if (generic != null) {
                    tooltip.addOutput(generic);
                }
            }
            addProperties(tooltip, data);
            tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.infusion_pattern.use"));
        }
        tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.infusion_pattern.invalid"));
        return tooltip;
    }

    /**
     * Empty stacks are skipped, but a non-empty stack that does not convert throws, so
     * construction fails instead of dropping an output.
     */
    private static void addOutput(Map<AEKey, Long> totals, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        GenericStack generic = GenericStack.fromItemStack(stack);
        if (generic == null) {
            throw new IllegalArgumentException("Infusion pattern output is not AE2-compatible: " + stack);
        }
        totals.merge(generic.what(), generic.amount(), Long::sum);
    }

    private static void addProperties(PatternDetailsTooltip tooltip, InfusionPatternData data) {
        tooltip.addProperty(
                Component.translatable("tooltip.applied_thaumaturgy.infusion_pattern.recipe"),
                Component.literal(data.recipeId().toString())
        );
        tooltip.addProperty(Component.translatable("tooltip.applied_thaumaturgy.infusion_pattern.essentia"));
        tooltip.addProperty(
                Component.translatable("tooltip.applied_thaumaturgy.infusion_pattern.instability"),
                Component.literal(Integer.toString(data.instability()))
        );
    }

    /**
     * Only positive amounts are shown, sorted by the aspect's registry id so the order is stable;
     * aspects without a registry key sort first under an empty string and are then left out.
     */
    private static void addEssentiaInputs(PatternDetailsTooltip tooltip, InfusionPatternData data) {
        data.baseEssentia().entries().stream()
                .filter(entry -> entry.amount() > 0)
                .sorted(Comparator.comparing(entry -> entry.aspect().unwrapKey()
                        .map(key -> key.location().toString())
                        .orElse("")))
                .forEach(entry -> entry.aspect().unwrapKey()
                        .map(EssentiaKey::new)
                        .ifPresent(key -> tooltip.addInput(key, entry.amount())));
    }

    /**
     * Equality rests on the pattern item alone, because every other field is derived from it.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof InfusionPatternDetails other && definition.equals(other.definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
    }

    /**
     * Normalizes counts to 1 to match the stored pattern stacks.
     */
    public record DeliveredInput(ItemStack catalyst, List<ItemStack> components) {
        public DeliveredInput {
            catalyst = catalyst.copyWithCount(1);
            components = components.stream().map(stack -> stack.copyWithCount(1)).toList();
        }
    }

    /**
     * Sealed to the two binding kinds that deliveredInput tells apart.
     */
    private sealed interface InputBinding permits CatalystBinding, ComponentBinding {
        AEItemKey key();

        // Accepts the holder only if it contains exactly one unit of the bound key and nothing else
        @Nullable
        default AEItemKey validate(KeyCounter counter) {
            AEItemKey selected = null;
            long total = 0;
            // Any entry for another key, item or not, rejects the whole holder. An empty holder
            // leaves selected null and is rejected, and two units of the key give a total of 2 and
            // are rejected too.
            for (Object2LongMap.Entry<AEKey> entry : counter) {
                if (entry.getKey() instanceof AEItemKey itemKey && itemKey.equals(key())) {
                    selected = itemKey;
                    total += entry.getLongValue();
                } else {
                    return null;
                }
            }
            return selected != null && total == 1 ? selected : null;
        }
    }

    private record CatalystBinding(AEItemKey key) implements InputBinding {
    }

    private record ComponentBinding(int component, AEItemKey key) implements InputBinding {
    }

    /**
     * Every input asks for one unit of one exact key. isValid allows no substitutes, and
     * getRemainingKey returns null because remainders are listed among the pattern outputs
     * instead.
     */
    private record ExactItemInput(AEItemKey key, long multiplier) implements IInput {
        @Override
        public GenericStack[] getPossibleInputs() {
            return new GenericStack[] { new GenericStack(key, 1) };
        }

        @Override
        public long getMultiplier() {
            return multiplier;
        }

        public boolean isValid(AEKey input, Level level) {
            return key.equals(input);
        }

        @Nullable
        public AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }
}
