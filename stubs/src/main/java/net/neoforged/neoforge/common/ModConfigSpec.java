// Stand-in for NeoForge's ModConfigSpec: config values built by path with defaults; each reads back what is set.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() {}

    public static class Builder {
        public Builder comment(String comment) {
            return this;
        }

        /**
         * The path is ignored, and get() returns the default at once, whereas NeoForge throws
         * until the config is loaded.
         */
        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public ModConfigSpec build() { return new ModConfigSpec(); }
    }

    public static class ConfigValue<T> {
        private volatile T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue); }
    }
}
