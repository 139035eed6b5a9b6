// Stand-in for FML's ModConfig: only its Type, the kind under which a mod registers a config spec.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
