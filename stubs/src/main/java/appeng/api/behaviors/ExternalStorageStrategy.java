// Stand-in for AE2's ExternalStorageStrategy: lets a storage bus see one key type in the block in front of it.
package appeng.api.behaviors;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.MEStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public interface ExternalStorageStrategy {
    @Nullable MEStorage createWrapper(boolean extractableOnly, Runnable injectOrExtractCallback);

    @FunctionalInterface
    interface Factory {
        ExternalStorageStrategy create(ServerLevel level, BlockPos fromPos, Direction fromSide);
    }

    static void register(AEKeyType type, Factory factory) {
        if (Strategies.EXTERNAL.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("External storage strategy already registered for " + type);
        }
    }

    /** The factory a storage bus uses for this key type, or null. */
    static @Nullable Factory get(AEKeyType type) {
        return (Factory) Strategies.EXTERNAL.get(type);
    }
}
