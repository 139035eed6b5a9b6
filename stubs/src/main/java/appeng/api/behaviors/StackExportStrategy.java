// Stand-in for AE2's StackExportStrategy: pushes one key type into the block in front of an export bus.
package appeng.api.behaviors;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public interface StackExportStrategy {
    /** Moves up to maxAmount of what from the network into the target; returns the amount delivered. */
    long transfer(StackTransferContext context, AEKey what, long maxAmount);

    /** Pushes what straight into the target, without the network. */
    long push(AEKey what, long maxAmount, Actionable mode);

    @FunctionalInterface
    interface Factory {
        StackExportStrategy create(ServerLevel level, BlockPos fromPos, Direction fromSide);
    }

    static void register(AEKeyType type, Factory factory) {
        if (Strategies.EXPORT.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Export strategy already registered for " + type);
        }
    }

    /** The factory an export bus uses for this key type, or null. */
    static @Nullable Factory get(AEKeyType type) {
        return (Factory) Strategies.EXPORT.get(type);
    }
}
