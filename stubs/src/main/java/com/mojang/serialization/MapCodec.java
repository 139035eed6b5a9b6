// Stand-in for Mojang's MapCodec: reads and writes named fields of a compound tag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.nbt.CompoundTag;

import java.util.function.Function;

/**
 * Fields are read and written straight in a CompoundTag, while the DataFixerUpper MapCodec works
 * through DynamicOps and a RecordBuilder.
 */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(CompoundTag map);
    public abstract DataResult<CompoundTag> encode(A value, CompoundTag map);

    public Codec<A> codec() {
        return Codec.of(a -> encode(a, new CompoundTag()).map(c -> c), t -> t instanceof CompoundTag c
                ? decode(c) : DataResult.error(() -> "Not a map: " + t));
    }
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override public DataResult<S> decode(CompoundTag map) { return self.decode(map).map(to); }
            @Override public DataResult<CompoundTag> encode(S value, CompoundTag map) { return self.encode(from.apply(value), map); }
        };
    }
}
