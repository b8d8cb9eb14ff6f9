// Stand-in for Minecraft's registry: ids to values and back.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    <V extends T> V add(ResourceLocation id, V value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.add(id, value);
    }
}
