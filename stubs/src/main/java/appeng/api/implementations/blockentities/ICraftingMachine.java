// Stand-in for AE2's ICraftingMachine: a machine a pattern provider pushes a whole pattern into.
package appeng.api.implementations.blockentities;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;

import net.minecraft.core.Direction;

public interface ICraftingMachine {
    PatternContainerGroup getCraftingMachineInfo();

    /** Takes the pattern's inputs (one counter per input slot); returns whether the machine accepted them. */
    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs, Direction ejectionDirection);

    boolean acceptsPlans();
}
