// Stand-in for Thaumaturge's AuraHelper: the vis of each chunk of a level, which draining lowers.
package com.leclowndu93150.thaumaturge.api.aura;

import com.leclowndu93150.thaumaturge.api.transaction.SnapshotJournal;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class AuraHelper {
    /** The vis a chunk holds until something drains it or setVis sets it. */
    public static final float BASE_VIS = 100.0F;
    private static final Map<Level, Aura> AURAS = new WeakHashMap<>();

    private AuraHelper() {}

    public static float getVis(Level level, BlockPos pos) { return aura(level).get(pos); }

    /** Host and test part: sets the vis of the chunk holding pos. */
    public static void setVis(Level level, BlockPos pos, float vis) { aura(level).vis.put(chunk(pos), Math.max(0.0F, vis)); }

    /** Drains up to amount vis from the chunk at pos inside the transaction; returns what was drained. */
    public static float drainVis(Level level, BlockPos pos, int amount, TransactionContext transaction) {
        return drain(level, pos, amount, transaction);
    }

    static float drain(Level level, BlockPos pos, float amount, TransactionContext transaction) {
        if (amount <= 0.0F) return 0.0F;
        Aura aura = aura(level);
        float drained = Math.min(amount, aura.get(pos));
        if (drained <= 0.0F) return 0.0F;
        aura.updateSnapshots(transaction);
        aura.vis.put(chunk(pos), aura.get(pos) - drained);
        return drained;
    }

    private static synchronized Aura aura(Level level) { return AURAS.computeIfAbsent(level, l -> new Aura()); }

    private static long chunk(BlockPos pos) { return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL); }

    private static final class Aura extends SnapshotJournal<Map<Long, Float>> {
        private Map<Long, Float> vis = new HashMap<>();

        float get(BlockPos pos) { return vis.getOrDefault(chunk(pos), BASE_VIS); }

        @Override protected Map<Long, Float> createSnapshot() { return new HashMap<>(vis); }

        @Override protected void revertToSnapshot(Map<Long, Float> snapshot) { vis = snapshot; }
    }
}
