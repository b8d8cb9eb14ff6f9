// Stand-in for DataFixerUpper's codec, reduced to JSON: reads a value from a JSON element.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return json -> {
            if (!json.has(name)) throw new IllegalArgumentException("No key " + name + " in " + json);
            return decode(json.get(name));
        };
    }

    /**
     * Ignores from, since this stub only decodes; DataFixerUpper's xmap uses it to encode.
     */
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return json -> to.apply(decode(json));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return json -> {
            double value = json.getAsDouble();
            if (value < min || value > max) throw new IllegalArgumentException("Value " + value + " outside of range [" + min + ":" + max + "]");
            return value;
        };
    }
}
