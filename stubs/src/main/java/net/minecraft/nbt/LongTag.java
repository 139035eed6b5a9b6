// Stand-in for Minecraft's LongTag: one long value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public byte getId() { return 4; }
    @Override public Number getAsNumber() { return value; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    /**
     * Bare digits, without Minecraft's SNBT L suffix.
     */
    @Override public String toString() { return String.valueOf(value); }
}
