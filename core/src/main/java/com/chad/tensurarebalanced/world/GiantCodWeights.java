/*
 * Rescales a biome's spawn lists so that giant cod entries take 7/5 of their former combined
 * share, capped at the whole list, during the last biome-modifier phase. modify scans every mob
 * category and hands each list holding a giant cod entry to apply. apply multiplies cod and
 * non-cod weights by two separate factors, then divides every result by their common divisor so
 * the integer weights stay small.
 */
package com.chad.tensurarebalanced.world;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * Raises giant cod's share of each spawn pool to 7/5 of its original share (at most the whole pool),
 * while retaining the authored weights within the cod and non-cod entries. Pools containing only one
 * side are left unchanged.
 */
public record GiantCodWeights() implements BiomeModifier {
    public static final MapCodec<GiantCodWeights> CODEC = MapCodec.unit(new GiantCodWeights());

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        if (phase != Phase.AFTER_EVERYTHING) {
            return;
        }

        for (MobCategory category : MobCategory.values()) {
            List<MobSpawnSettings.SpawnerData> spawns = builder.getMobSpawnSettings().getSpawner(category);
            boolean hasGiantCod = spawns.stream().anyMatch(spawn ->
                    BuiltInRegistries.ENTITY_TYPE.getKey(spawn.type).toString().equals("tensura:giant_cod"));
            if (hasGiantCod) {
                apply(spawns);
            }
        }
    }

    private static void apply(List<MobSpawnSettings.SpawnerData> spawns) {
        long totalWeight = spawns.stream().mapToLong(spawn -> spawn.getWeight().asInt()).sum();
        long giantCodWeight = spawns.stream()
                .filter(GiantCodWeights::isCod)
                .mapToLong(spawn -> spawn.getWeight().asInt())
                .sum();
        if (giantCodWeight == 0 || giantCodWeight == totalWeight) {
            return;
        }

        // With T the total and C the cod sum, cod entries are multiplied by 7(T−C) and others by
        // 5T−7C, so the new total is 5T(T−C) and the cod share is 7C/5T; when 7C ≥ 5T the others
        // drop to 0. Example: cod 10 and others 40 and 50 give 6300, 17200 and 21500.
        long codScale = 7L * (totalWeight - giantCodWeight);
        long otherScale = Math.max(0L, 5L * totalWeight - 7L * giantCodWeight);
        long divisor = 0L;
        for (MobSpawnSettings.SpawnerData spawn : spawns) {
            long scale = isCod(spawn) ? codScale : otherScale;
            // gcd(0, x) is x, so starting at 0 folds in the first product; the example reduces by
            // 100 to 63, 172 and 215, a cod share of 0.14, up from 0.1.
            divisor = gcd(divisor, spawn.getWeight().asInt() * scale);
        }
        long finalDivisor = Math.max(1L, divisor);
        spawns.replaceAll(spawn -> {
            long scale = isCod(spawn) ? codScale : otherScale;
            // toIntExact throws if a reduced weight still exceeds the int range.
            int scaledWeight = Math.toIntExact(spawn.getWeight().asInt() * scale / finalDivisor);
            return new MobSpawnSettings.SpawnerData(spawn.type, scaledWeight, spawn.minCount, spawn.maxCount);
        });
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }

    private static boolean isCod(MobSpawnSettings.SpawnerData spawn) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(spawn.type).toString().equals("tensura:giant_cod");
    }

    private static long gcd(long a, long b) {
        while (b != 0) {
            long next = a % b;
            a = b;
            b = next;
        }
        return a;
    }
}
