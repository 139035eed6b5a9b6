// Stand-in for AE2's IConfigManager: a host's enum settings, with change callback and NBT form.
package appeng.api.util;

import appeng.api.config.Setting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * Builder collects settings and defaults in registration order, and build copies them into a
 * Manager. Manager saves each value by its enum constant name under the setting's name. Reading
 * skips absent or unknown names and runs the change listener once for each setting whose value
 * changes; asking for an unregistered setting throws.
 */
public interface IConfigManager {
    <T extends Enum<T>> T getSetting(Setting<T> setting);

    void writeToNBT(CompoundTag tag, HolderLookup.Provider registries);

    /** Returns whether any setting was read; a changed setting calls the change listener. */
    boolean readFromNBT(CompoundTag tag, HolderLookup.Provider registries);

    static Builder builder(Runnable changeListener) {
        return new Builder(changeListener);
    }

    final class Builder {
        private final Runnable changeListener;
        private final Map<Setting<?>, Enum<?>> settings = new LinkedHashMap<>();

        private Builder(Runnable changeListener) {
            this.changeListener = changeListener;
        }

        public <T extends Enum<T>> Builder registerSetting(Setting<T> setting, T defaultValue) {
            settings.put(setting, defaultValue);
            return this;
        }

        public IConfigManager build() {
            return new Manager(changeListener, new LinkedHashMap<>(settings));
        }
    }

    final class Manager implements IConfigManager {
        private final Runnable changeListener;
        private final Map<Setting<?>, Enum<?>> settings;

        private Manager(Runnable changeListener, Map<Setting<?>, Enum<?>> settings) {
            this.changeListener = changeListener;
            this.settings = settings;
        }

        @Override
        public <T extends Enum<T>> T getSetting(Setting<T> setting) {
            Enum<?> value = settings.get(setting);
            if (value == null) throw new IllegalArgumentException("Setting not registered: " + setting);
            return setting.getEnumClass().cast(value);
        }

        @Override
        public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
            settings.forEach((setting, value) -> tag.putString(setting.getName(), value.name()));
        }

        @Override
        public boolean readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
            boolean read = false;
            for (var entry : settings.entrySet()) {
                if (!tag.contains(entry.getKey().getName())) continue;
                String name = tag.getString(entry.getKey().getName());
                for (Enum<?> constant : entry.getKey().getEnumClass().getEnumConstants()) {
                    if (!constant.name().equals(name)) continue;
                    read = true;
                    if (entry.setValue(constant) != constant) changeListener.run();
                }
            }
            return read;
        }
    }
}
