// Stand-in for Minecraft's ByteBufCodecs: stream codecs for plain values, tags and Mojang codecs.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((buf, v) -> {
        long x = v;
        while ((x & ~0x7FL) != 0) { buf.writeByte((int) (x & 0x7F) | 0x80); x >>>= 7; }
        buf.writeByte((int) x);
    }, buf -> {
        long x = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buf.readByte();
            x |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return x;
        }
    });
    /**
     * Decodes through VAR_LONG, so up to ten bytes are accepted and cut to an int; Minecraft's
     * VarInt reader fails after five.
     */
    StreamCodec<ByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, i -> i & 0xFFFFFFFFL);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        byte[] bytes = new byte[VAR_INT.decode(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((buf, tag) -> {
        try { NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buf)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }, buf -> {
        // Reads with no size accounting, unlike Minecraft's TAG codec, which caps a tag at a fixed
        // byte budget.
        try { return NbtIo.readAnyTag(new ByteBufInputStream(buf)); } catch (IOException e) { throw new UncheckedIOException(e); }
    });

    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return TAG.map(t -> codec.parse(t).getOrThrow(msg -> new IllegalArgumentException("Failed to decode: " + msg)),
                v -> codec.encodeStart(v).getOrThrow(msg -> new IllegalArgumentException("Failed to encode " + v + ": " + msg)));
    }
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) { return fromCodec(codec).cast(); }

}
