// Stand-in for Mojang's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R value) { return new Success<>(value); }
    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message); }

    Optional<R> result();

    default boolean isError() { return this instanceof Error; }
    @SuppressWarnings("unchecked")
    default <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return this instanceof Success<R> s ? success(f.apply(s.value())) : (DataResult<U>) this;
    }
    @SuppressWarnings("unchecked")
    default <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        return this instanceof Success<R> s ? f.apply(s.value()) : (DataResult<U>) this;
    }
    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Success<R> s) return s.value();
        throw exception.apply(((Error<R>) this).message());
    }
    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }
    }

    /**
     * An error here carries only its message and no partial result, while the DataFixerUpper error
     * can also carry a partial value and a lifecycle.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        @Override public Optional<R> result() { return Optional.empty(); }
        @Override public String toString() { return "DataResult.Error[" + message() + "]"; }
    }
}
