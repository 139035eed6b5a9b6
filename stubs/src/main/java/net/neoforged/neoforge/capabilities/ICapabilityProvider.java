// Stand-in for NeoForge's ICapabilityProvider: gives a capability of an object (block entity, item stack) for a context.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
