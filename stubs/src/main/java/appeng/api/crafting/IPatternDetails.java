// Stand-in for AE2's IPatternDetails: a decoded pattern, its inputs (slots of alternatives) and outputs.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IPatternDetails {
    /** The encoded pattern item this was decoded from. */
    AEItemKey getDefinition();

    IInput[] getInputs();

    List<GenericStack> getOutputs();

    default GenericStack getPrimaryOutput() {
        return getOutputs().getFirst();
    }

    default boolean supportsPushInputsToExternalInventory() {
        return true;
    }

    PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags);

    interface IInput {
        /** The alternatives for one slot, each for a multiplier of 1. */
        GenericStack[] getPossibleInputs();

        long getMultiplier();

        boolean isValid(AEKey input, Level level);

        /** What is left in the slot after crafting (e.g. an empty bucket), or null. */
        @Nullable AEKey getRemainingKey(AEKey template);
    }
}
