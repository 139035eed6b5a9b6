// Stand-in for AE2's IPartHost: the block entity (cable bus) that carries parts on its sides.
package appeng.api.parts;

import appeng.api.util.DimensionalBlockPos;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface IPartHost {
    /** The part on the given side, or the cable's centre part for null. */
    @Nullable IPart getPart(@Nullable Direction side);

    DimensionalBlockPos getLocation();

    void markForSave();
}
