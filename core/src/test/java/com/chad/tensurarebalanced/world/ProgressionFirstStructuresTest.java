/*
 * Checks that progression_first structure sets are placed differently from vanilla ring sets. A
 * stub biome source puts the tagged biome only far from the origin. ChunkGeneratorStructureState,
 * built with the fixed seed 42 and the given sets, computes the ring positions. One test shows
 * that placements differ by set id alone; the other shows that a placement preferring the
 * progression_first tag finds positions past the tagged biome's edge.
 */
package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;

import org.junit.jupiter.api.Test;

class ProgressionFirstStructuresTest {
    private static final Holder<Biome> PLAINS = biome("minecraft:plains");
    // In the tag twom:progression_first/dwarven (test data).
    private static final Holder<Biome> DWARVEN_DEEP = biome("twom:dwarven_deep");
    /** The tagged biome lies only beyond 2900 blocks from the origin, outside the native 112-block search. */
    private static final BiomeSource BIOMES = new BiomeSource() {
        @Override
        public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
            // Noise biome coordinates are in quarter-chunk units of four blocks, so 725 is 2900
            // blocks, and x 726 (2904 blocks) already gives the tagged biome.
            return Math.max(Math.abs(x), Math.abs(z)) > 725 ? DWARVEN_DEEP : PLAINS;
        }
    };

    /**
     * Builds a standalone biome holder with empty spawn settings; it is not looked up from any
     * registry.
     */
    private static Holder<Biome> biome(String id) {
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(id)),
                new Biome(new MobSpawnSettings.Builder().build()));
    }

    private static ConcentricRingsStructurePlacement rings(String biomeTag) {
        // Distance 32, spread 3 and six positions, with the preferred biomes taken from a named
        // tag.
        return new ConcentricRingsStructurePlacement(32, 3, 6,
                new HolderSet.Named<>(TagKey.create(Registries.BIOME, ResourceLocation.parse(biomeTag))));
    }

    private static Holder<StructureSet> set(String id, ConcentricRingsStructurePlacement placement) {
        return new Holder.Reference<>(ResourceKey.create(Registries.STRUCTURE_SET, ResourceLocation.parse(id)),
                new StructureSet(placement));
    }

    @Test
    void progressionFirstRingsAreSalted() {
        ConcentricRingsStructurePlacement strongholds = rings("minecraft:stronghold_biased_to");
        // All three placements use the same tag and numbers, so any difference between them can
        // come only from the set they are placed in.
        ConcentricRingsStructurePlacement villages = rings("minecraft:stronghold_biased_to");
        ConcentricRingsStructurePlacement dwarven = rings("minecraft:stronghold_biased_to");
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(BIOMES, new Climate.Sampler(), 42L,
                List.of(set("minecraft:strongholds", strongholds), set("minecraft:villages", villages),
                        set("twom:progression_first/dwarven", dwarven)));
        // Other sets keep the world's ring seed, so equal placements land alike.
        assertEquals(state.getRingPositionsFor(strongholds), state.getRingPositionsFor(villages));
        assertNotEquals(state.getRingPositionsFor(strongholds), state.getRingPositionsFor(dwarven));
    }

    @Test
    void progressionFirstBiomeSearchReachesFourThousandBlocks() {
        // The set id here is minecraft:strongholds, so only the preferred-biome tag marks this
        // placement as progression_first.
        ConcentricRingsStructurePlacement placement = rings("twom:progression_first/dwarven");
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(BIOMES, new Climate.Sampler(), 42L,
                List.of(set("minecraft:strongholds", placement)));
        // Natively every position stays on its ring, within 2700 blocks.
        for (ChunkPos pos : state.getRingPositionsFor(placement)) {
            // Chunk coordinates times 16 give block coordinates. More than 2880 on the larger axis
            // means chunk 181 or beyond, which starts at block 2896, next to where the tagged
            // biome begins.
            assertTrue(Math.max(Math.abs(pos.x), Math.abs(pos.z)) * 16 > 2880, pos::toString);
        }
    }
}
