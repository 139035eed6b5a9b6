/*
 * Sends one burst of sparkle particles from the server to clients near a block position.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import com.leclowndu93150.thaumaturge.content.particle.SparkleParticleOptions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Small server-side particle effect shown after a successful Arcane Terminal craft.
 */
public final class ArcaneCraftingEffects
{

    /**
     * Number of particles spawned per burst.
     */
    private static final int COUNT = 8;
    private static final SparkleParticleOptions SPARKLE = new SparkleParticleOptions(
                0x7CDBFF, 0.85F, 0, 0.92F, 0.0F, 5, true);

    private ArcaneCraftingEffects()
    {
    }

    public static void successfulCraft(ServerLevel level, BlockPos pos)
    {
        // Centres the burst on the block horizontally and a little above its middle. It spreads
        // 0.28 horizontally and 0.20 vertically, with a small particle speed.
        level.sendParticles(SPARKLE,
                pos.getX() + 0.5, pos.getY() + 0.65, pos.getZ() + 0.5,
                COUNT, 0.28, 0.20, 0.28, 0.015);
    }
}
