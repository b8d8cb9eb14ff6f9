// Stand-in for DataFixerUpper's map codec, reduced to JSON: reads a value from a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject json);

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return json -> to.apply(decode(json));
    }

    static <A> MapCodec<A> unit(A value) {
        return json -> value;
    }
}
