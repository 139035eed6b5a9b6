// Stand-in for Minecraft's NbtIo: writes and reads a tag of any kind as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        tag.write(out);
    }
    public static Tag readAnyTag(DataInput in) throws IOException { return readPayload(in.readByte(), in); }

    static Tag readPayload(byte id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LIST: {
                ListTag list = new ListTag();
                in.readByte();
                for (int i = 0, n = in.readInt(); i < n; i++) list.add(readAnyTag(in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                // Int entry count first; NBT compounds instead end with an end tag.
                for (int i = 0, n = in.readInt(); i < n; i++) c.put(in.readUTF(), readAnyTag(in));
                return c;
            }
            // End, short, float, double, byte array and long array ids throw, unlike Minecraft.
            default: throw new IOException("Unknown tag id " + id);
        }
    }
}
