// Stand-in for ManasCore's race API: the race registry.
package io.github.manasmods.manascore.race.api;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RaceAPI {
    private static final Registry<ManasRace> RACES = BuiltInRegistries.registry(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "races")));

    private RaceAPI() {
    }

    public static Registry<ManasRace> getRaceRegistry() {
        return RACES;
    }
}
