package com.chad.tensurarebalanced.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.Tags;

/**
 * Moderately flattens the weights of the listed common hostiles in one biome's monster list while
 * keeping their combined weight exactly. Unlisted entries, listed entries below weight 10 and
 * c:bosses keep their weights.
 */
public final class HostileDiversity {
    /**
     * Listed entries below this weight are rare in that biome and stay rare.
     */
    private static final int PROTECTED_BELOW = 10;

    private HostileDiversity() {
    }

    /**
     * Moves each enrolled weight halfway toward the enrolled mean. For example, 100, 40 and 10
     * (total 150, mean 50) become 75, 45 and 30: still ordered, still 150 in total.
     */
    public static void apply(List<MobSpawnSettings.SpawnerData> monsters) {
        // A standalone run never registers population.toml, so the list stays unchanged there.
        if (!PopulationConfig.SPEC.isLoaded() || !PopulationConfig.DIVERSITY.get()) return;
        Set<ResourceLocation> common = PopulationConfig.COMMON_MOBS.get().stream()
                .map(ResourceLocation::tryParse).collect(Collectors.toSet());
        List<Integer> enrolled = new ArrayList<>();
        long total = 0;
        for (int i = 0; i < monsters.size(); i++) {
            MobSpawnSettings.SpawnerData spawn = monsters.get(i);
            int weight = spawn.getWeight().asInt();
            if (weight < PROTECTED_BELOW || spawn.type.is(Tags.EntityTypes.BOSSES)
                    || !common.contains(BuiltInRegistries.ENTITY_TYPE.getKey(spawn.type))) continue;
            enrolled.add(i);
            total += weight;
        }
        // One entry alone has nothing to be flattened against.
        if (enrolled.size() < 2) return;
        int count = enrolled.size();
        // (weight + total / count) / 2, rounded down; what rounding drops is handed back one
        // point at a time in list order, so the sum is exact and no weight falls below 10.
        long leftover = total;
        long[] flattened = new long[count];
        for (int k = 0; k < count; k++) {
            flattened[k] = (monsters.get(enrolled.get(k)).getWeight().asInt() * (long) count + total) / (2L * count);
            leftover -= flattened[k];
        }
        for (int k = 0; k < count; k++) {
            MobSpawnSettings.SpawnerData spawn = monsters.get(enrolled.get(k));
            int weight = Math.toIntExact(flattened[k] + (k < leftover ? 1 : 0));
            monsters.set(enrolled.get(k), new MobSpawnSettings.SpawnerData(spawn.type, weight, spawn.minCount, spawn.maxCount));
        }
    }
}
