/*
 * Holds an encoded infusion recipe: its id, one catalyst, one to eight components, the expected
 * output, the components' crafting remainders, the base essentia and the instability. fromRecipe
 * derives every field from a live InfusionRecipe and the chosen stacks, and matchesRecipe later
 * derives them again to check that the stored pattern still agrees with the recipe. The compact
 * constructor validates and normalizes the stacks, and the stack accessors return copies, so
 * callers cannot change the stored stacks through the record. CODEC persists it as item data, and
 * STREAM_CODEC reuses the same layout for the network.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionInput;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record InfusionPatternData(
        ResourceLocation recipeId,
        ItemStack catalyst,
        List<ItemStack> components,
        ItemStack output,
        List<ItemStack> remainders,
        AspectList baseEssentia,
        int instability
) {
    /**
     * This upper bound is checked twice: by COMPONENTS_CODEC when decoding and by the constructor.
     */
    public static final int MAX_COMPONENTS = 8;

    private static final Codec<List<ItemStack>> COMPONENTS_CODEC = ItemStack.CODEC.listOf().validate(stacks ->
            stacks.isEmpty() || stacks.size() > MAX_COMPONENTS
                    ? DataResult.error(() -> "Infusion patterns require between 1 and 8 components")
                    : DataResult.success(stacks)
    );

    /**
     * base_essentia and instability are optional when decoding and default to AspectList.EMPTY and
     * 0; decoded values still pass through the constructor's checks.
     */
    public static final Codec<InfusionPatternData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("recipe").forGetter(InfusionPatternData::recipeId),
            ItemStack.CODEC.fieldOf("catalyst").forGetter(InfusionPatternData::catalyst),
            COMPONENTS_CODEC.fieldOf("components").forGetter(InfusionPatternData::components),
            ItemStack.CODEC.fieldOf("output").forGetter(InfusionPatternData::output),
            ItemStack.CODEC.listOf().fieldOf("remainders").forGetter(InfusionPatternData::remainders),
            AspectList.CODEC.optionalFieldOf("base_essentia", AspectList.EMPTY).forGetter(InfusionPatternData::baseEssentia),
            Codec.INT.optionalFieldOf("instability", 0).forGetter(InfusionPatternData::instability)
    ).apply(instance, InfusionPatternData::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, InfusionPatternData> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /**
     * The checks run before normalizing. A null field throws NullPointerException. An empty
     * catalyst or output, zero or more than eight components, an empty component, or a negative
     * instability throws IllegalArgumentException. Remainders may be empty and may contain empty
     * stacks, which are dropped.
     */
    public InfusionPatternData {
        Objects.requireNonNull(recipeId, "recipeId");
        Objects.requireNonNull(catalyst, "catalyst");
        Objects.requireNonNull(components, "components");
        Objects.requireNonNull(output, "output");
        Objects.requireNonNull(remainders, "remainders");
        Objects.requireNonNull(baseEssentia, "baseEssentia");
        if (catalyst.isEmpty()) {
            throw new IllegalArgumentException("Infusion patterns require a catalyst");
        }
        if (components.isEmpty() || components.size() > MAX_COMPONENTS) {
            throw new IllegalArgumentException("Infusion patterns require between 1 and 8 components");
        }
        if (components.stream().anyMatch(ItemStack::isEmpty)) {
            throw new IllegalArgumentException("Infusion pattern component list may not contain empty stacks");
        }
        if (output.isEmpty()) {
            throw new IllegalArgumentException("Infusion patterns require a non-empty output");
        }
        if (instability < 0) {
            throw new IllegalArgumentException("Infusion pattern instability cannot be negative");
        }

        // The catalyst and components are stored with count 1 whatever the caller passed, while
        // the output keeps its count.
        catalyst = catalyst.copyWithCount(1);
        components = components.stream().map(stack -> stack.copyWithCount(1)).toList();
        output = output.copy();
        remainders = remainders.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy).toList();
    }

    /**
     * Before matching, empty stacks in components are dropped and the rest are set to count 1, so
     * a grid with gaps still becomes a dense list. The recipe must accept both matches and
     * matchComponents, otherwise IllegalArgumentException names the recipe id.
     */
    public static InfusionPatternData fromRecipe(
            ResourceLocation recipeId,
            InfusionRecipe recipe,
            ItemStack catalyst,
            List<ItemStack> components,
            Level level
    ) {
        InfusionInput input = new InfusionInput(catalyst.copyWithCount(1), normalizeComponents(components));
        if (!recipe.matches(input, level) || recipe.matchComponents(input.components()) == null) {
            throw new IllegalArgumentException("Selected stacks do not satisfy infusion recipe " + recipeId);
        }
        // Essentia and instability are taken from the recipe itself, not from the caller.
        ItemStack output = nativeOutput(recipe, input, level);
        return new InfusionPatternData(
                recipeId,
                input.catalyst(),
                input.components(),
                output,
                componentRemainders(input.components()),
                recipe.aspects(),
                recipe.instability()
        );
    }

    /**
     * Returning a copy keeps callers from altering the record's stack; the other stack accessors
     * follow the same rule.
     */
    @Override
    public ItemStack catalyst() {
        return catalyst.copy();
    }

    @Override
    public List<ItemStack> components() {
        return components.stream().map(ItemStack::copy).toList();
    }

    @Override
    public ItemStack output() {
        return output.copy();
    }

    @Override
    public List<ItemStack> remainders() {
        return remainders.stream().map(ItemStack::copy).toList();
    }

    /**
     * Stacks compare by item, count and components, so equal contents make equal patterns.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof InfusionPatternData that
                && recipeId.equals(that.recipeId)
                && ItemStack.matches(catalyst, that.catalyst)
                && ItemStack.listMatches(components, that.components)
                && ItemStack.matches(output, that.output)
                && ItemStack.listMatches(remainders, that.remainders)
                && baseEssentia.equals(that.baseEssentia)
                && instability == that.instability;
    }

    /**
     * hashItemAndComponents ignores count, so stacks that differ only in count share a hash while
     * equals still tells them apart; equal patterns always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(recipeId, ItemStack.hashItemAndComponents(catalyst), ItemStack.hashStackList(components),
                ItemStack.hashItemAndComponents(output), ItemStack.hashStackList(remainders), baseEssentia, instability);
    }

    /**
     * Built from fresh copies on each call, giving the same InfusionInput shape that fromRecipe
     * checked.
     */
    public InfusionInput input() {
        return new InfusionInput(catalyst(), components());
    }

    /**
     * Repeats the fromRecipe derivation and compares every stored value, so a changed output,
     * aspect list, instability or component remainder makes the pattern fail this check.
     */
    public boolean matchesRecipe(InfusionRecipe recipe, Level level) {
        InfusionInput input = input();
        return recipe.matches(input, level)
                && recipe.matchComponents(input.components()) != null
                && recipe.aspects().equals(baseEssentia)
                && recipe.instability() == instability
                && ItemStack.matches(output, nativeOutput(recipe, input, level))
                && ItemStack.listMatches(remainders, componentRemainders(input.components()));
    }

    /**
     * Assembles the recipe result. When the catalyst is damageable and worn and the result is
     * damageable and undamaged, the catalyst's wear ratio is applied to the result's maximum
     * damage. Example: a catalyst at 50 of 250 gives a ratio of 0.2, so a result with maximum 1561
     * gets damage (int) 312.2 = 312.
     */
    public static ItemStack nativeOutput(InfusionRecipe recipe, InfusionInput input, Level level) {
        ItemStack result = recipe.assemble(input, level.registryAccess());
        ItemStack catalyst = input.catalyst();
        // Carry the catalyst's wear over to an undamaged result
        if (catalyst.isDamageableItem() && catalyst.getDamageValue() > 0
                && result.isDamageableItem() && result.getDamageValue() == 0) {
            float damageRatio = (float) catalyst.getDamageValue() / (float) catalyst.getMaxDamage();
            result.setDamageValue((int) (result.getMaxDamage() * damageRatio));
        }
        return result;
    }

    /**
     * Keeps component order and leaves out components without a remainder, so the list can be
     * shorter than components.
     */
    public static List<ItemStack> componentRemainders(List<ItemStack> components) {
        ArrayList<ItemStack> result = new ArrayList<>();
        for (ItemStack stack : components) {
            ItemStack remainder = componentRemainder(stack);
            if (!remainder.isEmpty()) {
                result.add(remainder);
            }
        }
        return List.copyOf(result);
    }

    /**
     * Returns EMPTY for an empty stack, for an item without a remaining item, or for a null or
     * empty remainder; otherwise returns a copy of the remainder.
     */
    public static ItemStack componentRemainder(ItemStack stack) {
        if (stack.isEmpty() || !stack.getItem().hasCraftingRemainingItem(stack)) {
            return ItemStack.EMPTY;
        }
        ItemStack remainder = stack.getItem().getCraftingRemainingItem(stack);
        return remainder == null || remainder.isEmpty() ? ItemStack.EMPTY : remainder.copy();
    }

    private static List<ItemStack> normalizeComponents(List<ItemStack> components) {
        return components.stream()
                .filter(stack -> !stack.isEmpty())
                .map(stack -> stack.copyWithCount(1))
                .toList();
    }
}
