/*
 * Pays the vis part of an arcane craft from the aura at the context's block position, but only
 * when an Arcane Terminal block entity or part is there. The drain is made within the given
 * transaction context.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import appeng.api.parts.PartHelper;

import com.leclowndu93150.thaumaturge.api.aura.AuraHelper;
import com.leclowndu93150.thaumaturge.api.recipe.ArcaneWorkbenchContext;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneWorkbench;
import com.leclowndu93150.thaumaturge.api.recipe.IWorkbenchAuraSource;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

/**
 * Supplies aura vis for arcane crafts by draining it at the Arcane Terminal's position.
 */
public final class ArcaneTerminalAuraSource implements IWorkbenchAuraSource
{
    /**
     * Has no state, so this one shared instance is used wherever the source is needed.
     */
    public static final ArcaneTerminalAuraSource INSTANCE = new ArcaneTerminalAuraSource();

    private ArcaneTerminalAuraSource() {}

    @Override
    public int supply(ArcaneWorkbenchContext ctx, ServerPlayer player, IArcaneWorkbench wb,
                      int needed, TransactionContext tx)
    {
        // A zero or negative request, or a context with no block position, drains nothing.
        if (needed <= 0 || ctx.blockPosition().isEmpty()) return 0;
        BlockPos pos = ctx.blockPosition().get();

        // Only drain aura for an actual Arcane Terminal block or part at this position.
        if (!isArcaneTerminal(ctx, pos)) return 0;
        // The drained amount is cut to a whole number and capped at needed. For example, 3.9
        // drained against 5 needed returns 3.
        return Math.min(needed, (int) AuraHelper.drainVis(ctx.level(), pos, needed, tx));
    }

    private static boolean isArcaneTerminal(ArcaneWorkbenchContext ctx, BlockPos pos)
    {
        if (ctx.level().getBlockEntity(pos) instanceof BlockEntityArcaneTerminal) return true;
        // All six faces are checked because a terminal part can sit on any side of the block
        // space, and the side is not known here.
        for (Direction side : Direction.values())
        {
            if (PartHelper.getPart(ctx.level(), pos, side) instanceof ArcaneTerminalPart) return true;
        }
        return false;
    }
}
