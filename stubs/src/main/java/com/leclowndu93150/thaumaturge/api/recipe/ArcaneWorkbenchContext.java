// Stand-in for Thaumaturge's ArcaneWorkbenchContext: where and for whom an arcane craft runs (a placed block, or virtual).
package com.leclowndu93150.thaumaturge.api.recipe;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ArcaneWorkbenchContext {
    private final Level level;
    private final @Nullable BlockPos pos;
    private final UUID hostIdentity;

    private ArcaneWorkbenchContext(Level level, @Nullable BlockPos pos, UUID hostIdentity) {
        this.level = level;
        this.pos = pos == null ? null : pos.immutable();
        this.hostIdentity = hostIdentity;
    }

    public static ArcaneWorkbenchContext placed(ServerPlayer player, BlockPos pos, UUID hostIdentity, @Nullable UUID owner) {
        return new ArcaneWorkbenchContext(player.level(), pos, hostIdentity);
    }

    public static ArcaneWorkbenchContext virtual(ServerPlayer player, UUID hostIdentity, @Nullable UUID owner) {
        return new ArcaneWorkbenchContext(player.level(), null, hostIdentity);
    }

    public Optional<BlockPos> blockPosition() { return Optional.ofNullable(pos); }

    public Level level() { return level; }

    /** The workbench block entity at the position, or a detached workbench for other hosts. */
    public IArcaneWorkbench workbench() {
        if (pos != null && level.getBlockEntity(pos) instanceof IArcaneWorkbench workbench) return workbench;
        return new Detached(hostIdentity);
    }

    /** A workbench that is not a Thaumaturge block (a terminal or a virtual host). */
    public record Detached(UUID hostIdentity) implements IArcaneWorkbench {}
}
