// Stand-in for Thaumaturge's SparkleParticleOptions: the look of a sparkle particle (colour, scale, gravity, alpha, spin, lifetime, glow).
package com.leclowndu93150.thaumaturge.content.particle;

import net.minecraft.core.particles.ParticleOptions;

public record SparkleParticleOptions(int color, float scale, float gravity, float alpha, float spin, int lifetime, boolean glow)
        implements ParticleOptions {}
