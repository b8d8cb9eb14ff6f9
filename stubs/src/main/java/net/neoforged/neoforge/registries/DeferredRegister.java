// Stand-in for NeoForge's deferred register: entries go into their registry when it is attached
// to the mod bus (the host registers them right away).
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    /**
     * Returns a plain Supplier that looks the id up on each call, where NeoForge returns a
     * DeferredHolder.
     */
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        entries.put(id, supplier);
        Registry<T> registry = BuiltInRegistries.lookup(registryKey);
        @SuppressWarnings("unchecked")
        Supplier<I> holder = () -> (I) registry.get(id);
        return holder;
    }

    /**
     * The bus argument goes unused.
     */
    public void register(IEventBus bus) {
        Registry<T> registry = BuiltInRegistries.lookup(registryKey);
        entries.forEach((id, supplier) -> registry.add(id, supplier.get()));
    }
}
