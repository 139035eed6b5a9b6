// Stand-in for FML's ModList: the loaded mod containers by id; the launcher adds them.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public synchronized boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public synchronized Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Host part: adds a loaded mod (a second container with the same id is refused). */
    public synchronized void add(ModContainer container) {
        if (mods.putIfAbsent(container.getModId(), container) != null)
            throw new IllegalStateException("Mod already loaded: " + container.getModId());
    }

    public synchronized List<ModContainer> getMods() { return new ArrayList<>(mods.values()); }
}
