// Stand-in for Minecraft's NumericTag: a number tag read as any number type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();
    default int getAsInt() { return getAsNumber().intValue(); }
    default long getAsLong() { return getAsNumber().longValue(); }
    default byte getAsByte() { return getAsNumber().byteValue(); }
    @Override default Tag copy() { return this; }
}
