// Stand-in for AE2's internal strategy tables: the registered strategies by key type.
package appeng.api.behaviors;

import appeng.api.stacks.AEKeyType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Strategies {
    static final Map<AEKeyType, Object> IMPORT = new ConcurrentHashMap<>();
    static final Map<AEKeyType, Object> EXPORT = new ConcurrentHashMap<>();
    static final Map<AEKeyType, Object> EXTERNAL = new ConcurrentHashMap<>();
    static final Map<AEKeyType, ContainerItemStrategy<?, ?>> CONTAINER_ITEMS = new ConcurrentHashMap<>();

    private Strategies() {
    }
}
