// Stand-in for Thaumaturge's AspectKnowledgeAccess: the client's knowledge of an aspect (registered aspects count as discovered).
package com.leclowndu93150.thaumaturge.api.aspect;

import net.minecraft.core.Holder;

public final class AspectKnowledgeAccess {
    private AspectKnowledgeAccess() {}

    public static AspectKnowledge of(Holder<IAspect> aspect) {
        return new AspectKnowledge(aspect, aspect.unwrapKey().map(TTAspects.REGISTRY::containsKey).orElse(false));
    }
}
