// Stand-in for FML's ModContainer: a loaded mod's id, its own event bus and the types of the configs it registered.
package net.neoforged.fml;

import java.util.EnumSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    @Nullable
    private final IEventBus eventBus;
    private final Set<ModConfig.Type> configs = EnumSet.noneOf(ModConfig.Type.class);

    public ModContainer(String modId, @Nullable IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }

    @Nullable
    public IEventBus getEventBus() { return eventBus; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        if (!configs.add(type)) throw new IllegalStateException(modId + " already registered a " + type + " config");
    }
}
