// Stand-in for Thaumaturge's MatrixEnvironment: surveys the altar around a runic matrix for its component pedestals.
package com.leclowndu93150.thaumaturge.content.infusion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class MatrixEnvironment {
    /** Pedestals count within this many blocks sideways of the matrix, from 3 below it up to its own height. */
    public static final int RADIUS = 8;

    private MatrixEnvironment() {}

    /** Component pedestals around the matrix; the central pedestal (two below the matrix) is not among them. */
    public static Survey survey(ServerLevel level, BlockPos matrixPos) {
        BlockPos center = matrixPos.below(2);
        List<BlockPos> pedestals = new ArrayList<>();
        for (int dy = -3; dy <= 0; dy++) {
            for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    BlockPos pos = matrixPos.offset(dx, dy, dz);
                    if (!pos.equals(center) && level.getBlockEntity(pos) instanceof BlockEntityPedestal) pedestals.add(pos.immutable());
                }
            }
        }
        return new Survey(List.copyOf(pedestals));
    }

    public record Survey(List<BlockPos> pedestals) {}
}
