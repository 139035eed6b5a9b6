// Stand-in for AE2's StackImportStrategy: pulls one key type from the block in front of an import bus.
package appeng.api.behaviors;

import appeng.api.stacks.AEKeyType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public interface StackImportStrategy {
    /** Moves what it can into {@code context.getInternalStorage()}; returns whether anything moved. */
    boolean transfer(StackTransferContext context);

    @FunctionalInterface
    interface Factory {
        StackImportStrategy create(ServerLevel level, BlockPos fromPos, Direction fromSide);
    }

    static void register(AEKeyType type, Factory factory) {
        if (Strategies.IMPORT.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Import strategy already registered for " + type);
        }
    }

    /** The factory an import bus uses for this key type, or null. */
    static @Nullable Factory get(AEKeyType type) {
        return (Factory) Strategies.IMPORT.get(type);
    }
}
