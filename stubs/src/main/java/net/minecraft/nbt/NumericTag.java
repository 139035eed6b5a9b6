// Stand-in for Minecraft's NumericTag: a number tag read as any number type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();
    default int getAsInt() { return getAsNumber().intValue(); }
    default long getAsLong() { return getAsNumber().longValue(); }
    default byte getAsByte() { return getAsNumber().byteValue(); }
    default float getAsFloat() { return getAsNumber().floatValue(); }
    default double getAsDouble() { return getAsNumber().doubleValue(); }
    @Override default Tag copy() { return this; }
}
