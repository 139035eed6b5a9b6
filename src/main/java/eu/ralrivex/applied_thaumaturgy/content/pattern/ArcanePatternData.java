/*
 * Immutable description of an encoded arcane crafting pattern: recipe id, nine grid slots, output,
 * remainders, base vis and crystal costs. It is built from a successful recipe inspection or
 * decoded through CODEC and STREAM_CODEC. It is later checked against a fresh inspection with
 * matchesInspection. The constructor validates the fields and reduces each grid stack to count 1,
 * and the stack accessors return copies so that callers cannot change the stored stacks. equals
 * and hashCode compare stack contents rather than object identity.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneCraftingTransaction;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ArcanePatternData(ResourceLocation recipeId,
                                List<ItemStack> grid,
                                ItemStack output,
                                List<ItemStack> remainders,
                                int baseVis,
                                AspectList crystals) {
    public static final int GRID_SIZE = 9;

    /**
     * Rejects a list of the wrong size during decoding with a DataResult error, before the
     * constructor would throw.
     */
    private static final Codec<List<ItemStack>> GRID_CODEC = ItemStack.OPTIONAL_CODEC.listOf().validate(stacks ->
            stacks.size() == GRID_SIZE
                    ? DataResult.success(stacks)
                    : DataResult.error(() -> "Arcane patterns must contain exactly " + GRID_SIZE + " grid slots"));

    /**
     * Grid slots use OPTIONAL_CODEC so that empty slots decode, while the output uses
     * ItemStack.CODEC and must be present. When absent, remainders, base_vis and crystals default
     * to an empty list, 0 and AspectList.EMPTY.
     */
    public static final Codec<ArcanePatternData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("recipe").forGetter(ArcanePatternData::recipeId),
            GRID_CODEC.fieldOf("grid").forGetter(ArcanePatternData::grid),
            ItemStack.CODEC.fieldOf("output").forGetter(ArcanePatternData::output),
            ItemStack.OPTIONAL_CODEC.listOf().optionalFieldOf("remainders", List.of()).forGetter(ArcanePatternData::remainders),
            Codec.INT.optionalFieldOf("base_vis", 0).forGetter(ArcanePatternData::baseVis),
            AspectList.CODEC.optionalFieldOf("crystals", AspectList.EMPTY).forGetter(ArcanePatternData::crystals)
    ).apply(instance, ArcanePatternData::new));

    /**
     * The network form reuses CODEC with registry access, so both paths go through the same field
     * layout and validation.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ArcanePatternData> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /**
     * Throws on null fields, a grid that is not exactly nine slots, an empty output or negative
     * vis. Stacks are copied, but crystals is stored as given.
     */
    public ArcanePatternData {
        Objects.requireNonNull(recipeId, "recipeId");
        Objects.requireNonNull(grid, "grid");
        Objects.requireNonNull(output, "output");
        Objects.requireNonNull(remainders, "remainders");
        Objects.requireNonNull(crystals, "crystals");
        if (grid.size() != GRID_SIZE) {
            throw new IllegalArgumentException("Arcane patterns must contain exactly " + GRID_SIZE + " grid slots");
        }
        if (output.isEmpty()) {
            throw new IllegalArgumentException("Arcane patterns require a non-empty output");
        }
        if (baseVis < 0) {
            throw new IllegalArgumentException("Arcane pattern base vis cannot be negative");
        }
        // A grid slot holding 16 items is stored as count 1, so patterns that differ only in stack
        // sizes are equal.
        grid = normalizedGrid(grid);
        output = output.copy();
        remainders = copyStacks(remainders);
    }

    /**
     * Throws unless the inspection succeeded and carries both a recipe id and requirements. The
     * grid is passed through and normalized by the constructor.
     */
    public static ArcanePatternData fromInspection(ArcaneCraftingTransaction.Inspection inspection,
                                                   List<ItemStack> grid) {
        if (!inspection.successful() || inspection.recipeId() == null || inspection.requirements() == null) {
            throw new IllegalArgumentException("A successful arcane recipe inspection is required");
        }
        return new ArcanePatternData(
                inspection.recipeId().location(),
                grid,
                inspection.output(),
                inspection.remainders(),
                inspection.requirements().baseVis(),
                inspection.requirements().crystals());
    }

    @Override
    public List<ItemStack> grid() {
        // Each call returns a fresh list of copied stacks, so changes to the result do not reach
        // the pattern.
        return copyStacks(grid);
    }

    @Override
    public ItemStack output() {
        return output.copy();
    }

    @Override
    public List<ItemStack> remainders() {
        return copyStacks(remainders);
    }

    /**
     * True only when recipe, vis, crystals, output and every remainder, compared element by
     * element, match the fresh inspection. Any null or failed inspection gives false.
     */
    public boolean matchesInspection(ArcaneCraftingTransaction.Inspection inspection) {
        return inspection.successful()
                && inspection.recipeId() != null
                && recipeId.equals(inspection.recipeId().location())
                && inspection.requirements() != null
                && inspection.requirements().baseVis() == baseVis
                && inspection.requirements().crystals().equals(crystals)
                && ItemStack.matches(output, inspection.output())
                && ItemStack.listMatches(remainders, inspection.remainders());
    }

    /**
     * Stacks compare by item, count and components, so equal contents make equal patterns.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof ArcanePatternData that
                && recipeId.equals(that.recipeId)
                && ItemStack.listMatches(grid, that.grid)
                && ItemStack.matches(output, that.output)
                && ItemStack.listMatches(remainders, that.remainders)
                && baseVis == that.baseVis
                && crystals.equals(that.crystals);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: stacks are hashed by item and components, so equal patterns with
        // separate stack objects share a hash.
        return Objects.hash(recipeId, ItemStack.hashStackList(grid), ItemStack.hashItemAndComponents(output),
                ItemStack.hashStackList(remainders), baseVis, crystals);
    }

    private static List<ItemStack> copyStacks(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::copy).toList();
    }

    /**
     * Repeats the size check so that this helper cannot build a grid of the wrong length even if
     * called elsewhere in the class.
     */
    private static List<ItemStack> normalizedGrid(List<ItemStack> stacks) {
        if (stacks.size() != GRID_SIZE) {
            throw new IllegalArgumentException("Arcane patterns must contain exactly " + GRID_SIZE + " grid slots");
        }
        return stacks.stream()
                .map(stack -> stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1))
                .toList();
    }
}
