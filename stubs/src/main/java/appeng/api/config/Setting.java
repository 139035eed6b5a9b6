// Stand-in for AE2's Setting: a named enum setting of a config manager.
package appeng.api.config;

public final class Setting<T extends Enum<T>> {
    private final String name;
    private final Class<T> enumClass;

    Setting(String name, Class<T> enumClass) {
        this.name = name;
        this.enumClass = enumClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getEnumClass() {
        return enumClass;
    }

    @Override
    public String toString() {
        return name;
    }
}
