// Stand-in for Thaumaturge's research gate of a recipe: the research entry that unlocks it.
package com.leclowndu93150.thaumaturge.api.research;

import net.minecraft.resources.ResourceLocation;

public record ResearchGate(ResourceLocation entry) {}
