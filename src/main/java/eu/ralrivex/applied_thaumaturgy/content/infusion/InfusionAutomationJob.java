/*
 * Immutable saved form of one automated infusion. The constructor copies every stack and position
 * and rejects a job that lacks exactly one expected remainder per staged pedestal. withState
 * produces the copies used for state changes, and save writes the job to NBT. load reverses save
 * and returns null instead of throwing when the tag is malformed or out of range.
 */
package eu.ralrivex.applied_thaumaturgy.content.infusion;

import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Saved record of an automated infusion: its state, recipe, positions, owner, expected result and
 * the staged component pedestals with their expected remainders.
 */
public record InfusionAutomationJob(
        State state,
        ResourceLocation recipeId,
        BlockPos matrixPos,
        BlockPos providerPos,
        Direction providerSide,
        UUID owner,
        ItemStack expectedResult,
        List<BlockPos> componentPedestals,
        List<ItemStack> expectedRemainders
) {
    /**
     * Saved by constant name. Renaming a constant makes valueOf fail for older tags, and load then
     * returns null.
     */
    public enum State {
        RUNNING,
        WAITING_OUTPUT,
        FAILED
    }

    /**
     * Copies stacks and makes positions immutable, so later changes to the caller's objects cannot
     * alter the job. Throws when the two staged lists differ in length.
     */
    public InfusionAutomationJob {
        expectedResult = expectedResult.copy();
        componentPedestals = componentPedestals.stream().map(BlockPos::immutable).toList();
        expectedRemainders = expectedRemainders.stream().map(ItemStack::copy).toList();
        if (componentPedestals.size() != expectedRemainders.size()) {
            throw new IllegalArgumentException("Infusion automation pedestal/remainder layout mismatch");
        }
    }

    public InfusionAutomationJob withState(State state) {
        return new InfusionAutomationJob(state, recipeId, matrixPos, providerPos, providerSide, owner,
                expectedResult, componentPedestals, expectedRemainders);
    }

    /**
     * Staged entries are keyed by index from 0. For example, two pedestals give count 2 with
     * pos_0, remainder_0, pos_1 and remainder_1.
     */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("state", state.name());
        tag.putString("recipe", recipeId.toString());
        tag.putLong("matrix", matrixPos.asLong());
        tag.putLong("provider", providerPos.asLong());
        // Stored as an ordinal, which load checks against the Direction range before indexing.
        tag.putInt("provider_side", providerSide.ordinal());
        tag.putUUID("owner", owner);
        // saveOptional is used so that empty stacks can be written. This matters for remainders,
        // which are often empty.
        tag.put("expected_result", expectedResult.saveOptional(registries));

        CompoundTag staged = new CompoundTag();
        staged.putInt("count", componentPedestals.size());
        for (int i = 0; i < componentPedestals.size(); i++) {
            staged.putLong("pos_" + i, componentPedestals.get(i).asLong());
            staged.put("remainder_" + i, expectedRemainders.get(i).saveOptional(registries));
        }
        tag.put("staged", staged);
        return tag;
    }

    /**
     * Returns null for any bad tag, so a caller can discard a corrupt job instead of handling
     * exceptions.
     */
    public static @Nullable InfusionAutomationJob load(CompoundTag tag, HolderLookup.Provider registries) {
        try {
            State state = State.valueOf(tag.getString("state"));
            ResourceLocation recipe = ResourceLocation.parse(tag.getString("recipe"));
            BlockPos matrix = BlockPos.of(tag.getLong("matrix"));
            BlockPos provider = BlockPos.of(tag.getLong("provider"));
            int sideOrdinal = tag.getInt("provider_side");
            // Checks the ordinal range before Direction.values() is indexed, and requires an owner
            // UUID to be present.
            if (sideOrdinal < 0 || sideOrdinal >= Direction.values().length || !tag.hasUUID("owner")) return null;
            ItemStack expected = ItemStack.parseOptional(registries, tag.getCompound("expected_result"));
            // The expected result must be non-empty. Remainders are allowed to be empty.
            if (expected.isEmpty() || !tag.contains("staged")) return null;
            CompoundTag staged = tag.getCompound("staged");
            int count = staged.getInt("count");
            // A missing count reads as 0 and is rejected. Counts above
            // InfusionPatternData.MAX_COMPONENTS are also rejected, which bounds the loop below.
            if (count <= 0 || count > InfusionPatternData.MAX_COMPONENTS) return null;
            List<BlockPos> pedestals = new ArrayList<>(count);
            List<ItemStack> remainders = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                String posKey = "pos_" + i;
                String remainderKey = "remainder_" + i;
                // Each index must have both keys. A gap returns null rather than building a job
                // with misaligned lists.
                if (!staged.contains(posKey) || !staged.contains(remainderKey)) return null;
                pedestals.add(BlockPos.of(staged.getLong(posKey)));
                remainders.add(ItemStack.parseOptional(registries, staged.getCompound(remainderKey)));
            }
            return new InfusionAutomationJob(state, recipe, matrix, provider, Direction.values()[sideOrdinal],
                    tag.getUUID("owner"), expected, pedestals, remainders);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
