/*
 * Works out which pedestals around an infusion matrix should hold the staged components, and
 * checks that the altar is empty. Both public methods read the central pedestal two blocks below
 * the matrix and the pedestals that MatrixEnvironment.survey reports. They require each of these
 * to be a pedestal block entity holding no item. plan then groups the surveyed pedestals into
 * pairs mirrored horizontally through the matrix and fills the nearest pairs first. isClear stops
 * after the emptiness check and builds no plan.
 */
package eu.ralrivex.applied_thaumaturgy.content.infusion;

import com.leclowndu93150.thaumaturge.content.infusion.BlockEntityPedestal;
import com.leclowndu93150.thaumaturge.content.infusion.MatrixEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public final class InfusionAltarLayout {
    /**
     * Total order by Y, then X, then Z. It sets which member of a pair comes first and breaks
     * distance ties, so the chosen pedestals do not depend on HashMap iteration order.
     */
    private static final Comparator<BlockPos> POSITION_ORDER = Comparator
            .comparingInt(BlockPos::getY)
            .thenComparingInt(BlockPos::getX)
            .thenComparingInt(BlockPos::getZ);

    private InfusionAltarLayout() {
    }

    /**
     * Returns null if componentCount is not positive, the centre is missing or holds an item,
     * fewer pedestals than components were surveyed, any surveyed pedestal is occupied, or there
     * are too few mirrored pairs.
     */
    public static @Nullable Plan plan(ServerLevel level, BlockPos matrixPos, int componentCount) {
        if (componentCount <= 0) return null;
        BlockPos center = matrixPos.below(2);
        if (!(level.getBlockEntity(center) instanceof BlockEntityPedestal centerPedestal)
                || !centerPedestal.getItem().isEmpty()) return null;

        List<BlockPos> positions = MatrixEnvironment.survey(level, matrixPos).pedestals();
        if (positions.size() < componentCount) return null;
        for (BlockPos pos : positions) {
            if (!(level.getBlockEntity(pos) instanceof BlockEntityPedestal pedestal) || !pedestal.getItem().isEmpty()) {
                return null;
            }
        }

        // Pair each pedestal with its horizontal mirror around the matrix.
        Map<Relative, BlockPos> byRelative = new HashMap<>();
        // Keys are offsets from the matrix, so the mirror partner of a pedestal can be found by
        // negating X and Z.
        for (BlockPos pos : positions) byRelative.put(Relative.of(matrixPos, pos), pos.immutable());
        List<Pair> pairs = new ArrayList<>();
        Set<Relative> seen = new HashSet<>();
        for (Map.Entry<Relative, BlockPos> entry : byRelative.entrySet()) {
            Relative relative = entry.getKey();
            // A relative that was already consumed as another pedestal's opposite is skipped, so
            // each pair is added once.
            if (!seen.add(relative)) continue;
            Relative opposite = relative.opposite();
            BlockPos oppositePos = byRelative.get(opposite);
            // Pedestals without a mirror partner are dropped. So is one straight above or below
            // the matrix (x and z both 0), because its opposite equals itself and is already in
            // seen.
            if (oppositePos == null || !seen.add(opposite)) continue;
            BlockPos a = entry.getValue();
            BlockPos b = oppositePos;
            // Swaps the members so that first is always the lower of the two in POSITION_ORDER.
            if (POSITION_ORDER.compare(a, b) > 0) {
                BlockPos t = a;
                a = b;
                b = t;
            }
            // Both members share the same squared distance, because mirroring flips only the signs
            // of X and Z.
            pairs.add(new Pair(a, b, relative.distanceSquared()));
        }
        pairs.sort(Comparator
                .comparingInt(Pair::distanceSquared)
                .thenComparing(Pair::first, POSITION_ORDER)
                .thenComparing(Pair::second, POSITION_ORDER));

        // Ceiling division by two; for example, 5 components need 3 pairs.
        int pairsNeeded = (componentCount + 1) / 2;
        if (pairs.size() < pairsNeeded) return null;

        List<BlockPos> componentPedestals = new ArrayList<>(componentCount);
        int remaining = componentCount;
        // With 5 components, pair 0 adds both members (remaining 3), pair 1 adds both (remaining
        // 1), and pair 2 adds only first (remaining 0). An odd count therefore leaves the last
        // pair's second pedestal unused.
        for (int i = 0; i < pairsNeeded; i++) {
            Pair pair = pairs.get(i);
            componentPedestals.add(pair.first());
            if (--remaining > 0) {
                componentPedestals.add(pair.second());
                remaining--;
            }
        }
        return new Plan(center.immutable(), List.copyOf(componentPedestals));
    }

    /**
     * Same emptiness checks as plan, but no surveyed pedestals are required. An empty centre with
     * nothing around it returns true.
     */
    public static boolean isClear(ServerLevel level, BlockPos matrixPos) {
        BlockPos center = matrixPos.below(2);
        if (!(level.getBlockEntity(center) instanceof BlockEntityPedestal centerPedestal)
                || !centerPedestal.getItem().isEmpty()) return false;
        for (BlockPos pos : MatrixEnvironment.survey(level, matrixPos).pedestals()) {
            if (!(level.getBlockEntity(pos) instanceof BlockEntityPedestal pedestal) || !pedestal.getItem().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public record Plan(BlockPos centralPedestal, List<BlockPos> componentPedestals) {
    }

    /**
     * Offset of a pedestal from the matrix. opposite keeps Y and negates X and Z.
     */
    private record Relative(int x, int y, int z) {
        private static Relative of(BlockPos origin, BlockPos pos) {
            return new Relative(pos.getX() - origin.getX(), pos.getY() - origin.getY(), pos.getZ() - origin.getZ());
        }

        private Relative opposite() {
            return new Relative(-x, y, -z);
        }

        private int distanceSquared() {
            return x * x + y * y + z * z;
        }
    }

    private record Pair(BlockPos first, BlockPos second, int distanceSquared) {
    }
}
