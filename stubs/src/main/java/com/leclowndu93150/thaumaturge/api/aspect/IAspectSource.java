// Stand-in for Thaumaturge's IAspectSource: a block that offers essentia to draining devices (the infusion matrix).
package com.leclowndu93150.thaumaturge.api.aspect;

import net.minecraft.core.Holder;
import net.minecraft.world.phys.Vec3;

public interface IAspectSource {
    AspectList getAspects();

    void setAspects(AspectList aspects);

    boolean accepts(Holder<IAspect> aspect);

    /** Returns the amount not taken. */
    int fill(Holder<IAspect> aspect, int amount);

    boolean isBlocked();

    Vec3 drainEffectOffset();

    /** Takes exactly amount, or nothing; true when taken. */
    boolean drain(Holder<IAspect> aspect, int amount);

    int amountOf(Holder<IAspect> aspect);

    int getSourcePriority();
}
