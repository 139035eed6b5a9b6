// Stand-in for Mojang's Codec: encodes a value to an NBT tag and decodes it back.
package com.mojang.serialization;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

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
    Codec<Long> LONG = number(LongTag::valueOf, NumericTag::getAsLong);
    Codec<Float> FLOAT = number(FloatTag::valueOf, NumericTag::getAsFloat);
    Codec<Double> DOUBLE = number(DoubleTag::valueOf, NumericTag::getAsDouble);
    Codec<Boolean> BOOL = number(ByteTag::valueOf, n -> n.getAsByte() != 0);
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
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            CompoundTag out = new CompoundTag();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<Tag> k = keyCodec.encodeStart(e.getKey()), v = valueCodec.encodeStart(e.getValue());
                if (k.isError()) return k;
                if (v.isError()) return v;
                out.put(k.getOrThrow().getAsString(), v.getOrThrow());
            }
            return DataResult.success(out);
        }, t -> {
            if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
            Map<K, V> out = new LinkedHashMap<>();
            for (String key : c.getAllKeys()) {
                DataResult<K> k = keyCodec.parse(StringTag.valueOf(key));
                DataResult<V> v = valueCodec.parse(c.get(key));
                if (k instanceof DataResult.Error<K> e) return DataResult.error(e.messageSupplier());
                if (v instanceof DataResult.Error<V> e) return DataResult.error(e.messageSupplier());
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(out);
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
