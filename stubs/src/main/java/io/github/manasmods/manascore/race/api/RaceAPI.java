// Stand-in for ManasCore's race API: the race registry and each entity's race storage.
package io.github.manasmods.manascore.race.api;

import io.github.manasmods.manascore.race.impl.RaceStorage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final Registry<ManasRace> RACES = BuiltInRegistries.registry(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "races")));
    private static final Map<LivingEntity, RaceStorage> STORAGES = new WeakHashMap<>();

    private RaceAPI() {
    }

    public static Registry<ManasRace> getRaceRegistry() {
        return RACES;
    }

    public static synchronized RaceStorage getRaceFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, e -> new RaceStorage());
    }
}
