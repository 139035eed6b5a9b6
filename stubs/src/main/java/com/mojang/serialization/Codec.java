// Stand-in for Mojang's Codec: encodes a value to an NBT tag and decodes it back.
package com.mojang.serialization;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * This codec always encodes to and parses from NBT tags, while the DataFixerUpper Codec works on
 * any format through the DynamicOps passed to encodeStart and parse.
 */
public interface Codec<A> {
    DataResult<Tag> encodeStart(A value);
    DataResult<A> parse(Tag tag);

    static <A> Codec<A> of(Function<A, DataResult<Tag>> encoder, Function<Tag, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override public DataResult<Tag> encodeStart(A value) { return encoder.apply(value); }
            @Override public DataResult<A> parse(Tag tag) { return decoder.apply(tag); }
        };
    }
    private static <A> Codec<A> number(Function<A, Tag> enc, Function<NumericTag, A> dec) {
        return of(v -> DataResult.success(enc.apply(v)), t -> t instanceof NumericTag n
                ? DataResult.success(dec.apply(n)) : DataResult.error(() -> "Not a number: " + t));
    }

    Codec<Integer> INT = number(IntTag::valueOf, NumericTag::getAsInt);
    Codec<String> STRING = of(s -> DataResult.success(StringTag.valueOf(s)), t -> t instanceof StringTag s
            ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + t));

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) {
                DataResult<Tag> r = encodeStart(a);
                if (r.isError()) return r;
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        }, t -> {
            if (!(t instanceof ListTag l)) return DataResult.error(() -> "Not a list: " + t);
            List<A> out = new ArrayList<>();
            for (Tag e : l) {
                DataResult<A> r = parse(e);
                if (r instanceof DataResult.Error<A> err) return DataResult.error(err.messageSupplier());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        });
    }
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(s -> from.apply(s).flatMap(this::encodeStart), t -> parse(t).flatMap(a -> to.apply(a).map(x -> (S) x)));
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public DataResult<A> decode(CompoundTag map) {
                return map.contains(name) ? self.parse(map.get(name)) : DataResult.error(() -> "No key " + name + " in " + map);
            }
            @Override public DataResult<CompoundTag> encode(A value, CompoundTag map) {
                return self.encodeStart(value).map(t -> { map.put(name, t); return map; });
            }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            @Override public DataResult<Optional<A>> decode(CompoundTag map) {
                return map.contains(name) ? field.decode(map).map(Optional::of) : DataResult.success(Optional.empty());
            }
            @Override public DataResult<CompoundTag> encode(Optional<A> value, CompoundTag map) {
                return value.isPresent() ? field.encode(value.get(), map) : DataResult.success(map);
            }
        };
    }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
