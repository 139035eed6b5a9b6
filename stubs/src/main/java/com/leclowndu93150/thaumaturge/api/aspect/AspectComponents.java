// Stand-in for Thaumaturge's AspectComponents: text components for aspects.
package com.leclowndu93150.thaumaturge.api.aspect;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public final class AspectComponents {
    private AspectComponents() {}

    public static Component name(Holder<IAspect> aspect) {
        return Component.translatable("aspect.thaumaturge." + aspect.value().tag());
    }
}
