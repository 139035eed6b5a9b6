// Stand-in for Thaumaturge's AspectKnowledge: what the client knows of an aspect, handed to the aspect renderer.
package com.leclowndu93150.thaumaturge.api.aspect;

import net.minecraft.core.Holder;

public record AspectKnowledge(Holder<IAspect> aspect, boolean discovered) {}
