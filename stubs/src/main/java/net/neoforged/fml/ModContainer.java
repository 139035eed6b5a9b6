// Stand-in for FML's ModContainer: a loaded mod's id, its own event bus and its registered configs.
package net.neoforged.fml;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    @Nullable
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId, @Nullable IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }

    @Nullable
    public IEventBus getEventBus() { return eventBus; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        if (configs.containsKey(type)) throw new IllegalStateException(modId + " already registered a " + type + " config");
        configs.put(type, new ModConfig(type, spec, this));
    }

    public Map<ModConfig.Type, ModConfig> getConfigs() { return Collections.unmodifiableMap(configs); }
}
