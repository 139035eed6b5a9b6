// Stand-in for AE2's AEKeyRendering: the render handler registered for each key type.
package appeng.api.client;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class AEKeyRendering {
    private static final Map<AEKeyType, AEKeyRenderHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    private AEKeyRendering() {
    }

    public static <T extends AEKey> void register(AEKeyType type, Class<T> keyClass, AEKeyRenderHandler<T> handler) {
        if (!type.getKeyClass().isAssignableFrom(keyClass)) {
            throw new IllegalArgumentException(keyClass + " is not a key class of " + type);
        }
        if (HANDLERS.putIfAbsent(type, handler) != null) {
            throw new IllegalStateException("Render handler already registered for " + type);
        }
    }

    /** The handler for this key's type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends AEKey> @Nullable AEKeyRenderHandler<T> get(T key) {
        return (AEKeyRenderHandler<T>) HANDLERS.get(key.getType());
    }
}
