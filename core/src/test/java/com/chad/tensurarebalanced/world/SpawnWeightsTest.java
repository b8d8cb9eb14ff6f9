/*
 * Checks how a server start reshapes the spawn weights of biomes registered before it. The three
 * biomes go into the biome registry when the class loads, with made-up monster types for ids the
 * entity registry lacks. Each test starts a singleplayer world, reads a spawn list back as entity
 * id to weight, compares it with the expected map and leaves. The second test starts twice and
 * expects identical weights both times, so weights scaled again on a later start would fail it.
 */
package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

import org.junit.jupiter.api.Test;

class SpawnWeightsTest {
    /** Biomes as their mods build them; the server runs the biome modifiers over them when it starts. */
    private static final Biome PLAINS = biome("minecraft:plains", new MobSpawnSettings.Builder()
            .addSpawn(MobCategory.MONSTER, spawn("minecraft:zombie", 100))
            .addSpawn(MobCategory.MONSTER, spawn("tensura:goblin", 50)));
    /**
     * The creeper goes through both rules: 1 × 5 × 0.6 = 3. In the cod pool, 7 of 50 is 14%, which
     * is 7/5 of the original 10%, while the pool's total falls from 100 to 50.
     */
    private static final Biome FOREST = biome("minecraft:forest", new MobSpawnSettings.Builder()
            .addSpawn(MobCategory.MONSTER, spawn("minecraft:creeper", 1))
            .addSpawn(MobCategory.MONSTER, spawn("tensura:slime", 100))
            .addSpawn(MobCategory.MONSTER, spawn("tensura:direwolf", 40))
            .addSpawn(MobCategory.MONSTER, spawn("tensura:hound_dog", 10))
            .addSpawn(MobCategory.MONSTER, spawn("tensura:metal_slime", 10))
            .addSpawn(MobCategory.WATER_AMBIENT, spawn("minecraft:cod", 90))
            .addSpawn(MobCategory.WATER_AMBIENT, spawn("tensura:giant_cod", 10)));
    private static final Biome BASALT = biome("minecraft:basalt_deltas", new MobSpawnSettings.Builder()
            .addSpawn(MobCategory.MONSTER, spawn("minecraft:magma_cube", 100)));

    @Test
    void vanillaMonstersAreScaledInAnOverworldBiomeAndModdedOnesAreNot() {
        start();
        // Zombie 100 × 0.6 = 60; the goblin, not vanilla, keeps 50.
        assertEquals(Map.of("minecraft:zombie", 60, "tensura:goblin", 50), weights(PLAINS, MobCategory.MONSTER));
        Minecraft.getInstance().leaveSingleplayer();
    }

    @Test
    void metalSlimeGiantCodAndDiversityReshapeTheirPoolsEveryStartAlike() {
        for (int start = 0; start < 2; start++) {
            start();
            // Metal slime x6 and the rest of its pool x5; vanilla x0.6 with a floor of 1; the listed
            // common mobs halfway to their mean (500, 200, 50 -> 375, 225, 150), the same total.
            assertEquals(Map.of("minecraft:creeper", 3, "tensura:slime", 375, "tensura:direwolf", 225,
                    "tensura:hound_dog", 150, "tensura:metal_slime", 60), weights(FOREST, MobCategory.MONSTER));
            // Giant cod's share of 10% becomes 7/5 of it: 7 to 43.
            assertEquals(Map.of("minecraft:cod", 43, "tensura:giant_cod", 7), weights(FOREST, MobCategory.WATER_AMBIENT));
            // Outside the Overworld nothing changes.
            assertEquals(Map.of("minecraft:magma_cube", 100), weights(BASALT, MobCategory.MONSTER));
            Minecraft.getInstance().leaveSingleplayer();
        }
    }

    private static void start() {
        // The random UUID gives each start a world name of its own.
        Minecraft.getInstance().startSingleplayer("weights-" + UUID.randomUUID(), "Rimuru");
    }

    private static Map<String, Integer> weights(Biome biome, MobCategory category) {
        Map<String, Integer> weights = new LinkedHashMap<>();
        // Entries come in list order. An entity listed twice would leave only its later weight
        // under its key, and order does not matter to the Map.equals in the asserts.
        for (MobSpawnSettings.SpawnerData spawn : biome.getMobSettings().getMobs(category).unwrap()) {
            weights.put(BuiltInRegistries.ENTITY_TYPE.getKey(spawn.type).toString(), spawn.getWeight().asInt());
        }
        return weights;
    }

    private static Biome biome(String id, MobSpawnSettings.Builder spawns) {
        return Registry.register(BuiltInRegistries.lookup(Registries.BIOME), ResourceLocation.parse(id), new Biome(spawns.build()));
    }

    private static MobSpawnSettings.SpawnerData spawn(String id, int weight) {
        return new MobSpawnSettings.SpawnerData(type(id), weight, 1, 4);
    }

    static EntityType<?> type(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        // Existing ids such as minecraft:zombie resolve to their registered type. A missing id is
        // registered once as a TestMonster type, and any later call with it gets that same type.
        if (BuiltInRegistries.ENTITY_TYPE.containsKey(key)) return BuiltInRegistries.ENTITY_TYPE.get(key);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, new EntityType<>(TestMonster::new, MobCategory.MONSTER));
    }

    static final class TestMonster extends Monster {
        TestMonster(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }
    }
}
