// Stand-in for Minecraft's block state Property: a named value with a fixed set of possibilities.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) { this.name = name; this.valueClass = valueClass; }

    public Class<T> getValueClass() { return valueClass; }
    public abstract List<T> getPossibleValues();
    @Override public String toString() { return name; }
}
