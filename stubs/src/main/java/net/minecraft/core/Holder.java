// Stand-in for Minecraft's registry holder: a value with its key and tags.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(key -> key.location().equals(id)).orElse(false);
    }

    /**
     * Tag membership is looked up by the key's id in TagLoader here, whereas Minecraft's Reference
     * checks the tags bound to it.
     */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(key -> net.minecraft.tags.TagLoader.contains(tag, key.location())).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Reference<>(null, value);
    }

    /** A registered value: its key and the tags it carries. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
