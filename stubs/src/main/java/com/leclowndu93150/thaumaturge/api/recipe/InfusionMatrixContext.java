// Stand-in for Thaumaturge's InfusionMatrixContext: the level, the matrix position and the owner of an infusion.
package com.leclowndu93150.thaumaturge.api.recipe;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public record InfusionMatrixContext(ServerLevel level, BlockPos matrixPos, UUID owner) {}
