// Stand-in for Minecraft's structure state of a chunk generator: the concentric-ring positions
// (strongholds and the like) of each structure set, seeded from the world seed.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;

public class ChunkGeneratorStructureState {
    private final BiomeSource biomeSource;
    private final Climate.Sampler sampler;
    private final long concentricRingsSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    public ChunkGeneratorStructureState(BiomeSource biomeSource, Climate.Sampler sampler, long concentricRingsSeed,
            List<Holder<StructureSet>> possibleStructureSets) {
        this.biomeSource = biomeSource;
        this.sampler = sampler;
        this.concentricRingsSeed = concentricRingsSeed;
        this.possibleStructureSets = possibleStructureSets;
    }

    /** The ring positions of the structure set this placement belongs to, or null. */
    public List<ChunkPos> getRingPositionsFor(ConcentricRingsStructurePlacement placement) {
        for (Holder<StructureSet> set : possibleStructureSets) {
            if (set.value().placement() == placement) return generateRingPositions(set, placement).join();
        }
        return null;
    }

    /**
     * Positions on rings around the origin, spread of them on the first ring and more on each ring
     * further out; each moves to a preferred biome found near it.
     */
    private CompletableFuture<List<ChunkPos>> generateRingPositions(Holder<StructureSet> structureSet,
            ConcentricRingsStructurePlacement placement) {
        int distance = placement.distance();
        int count = placement.count();
        int spread = placement.spread();
        HolderSet<Biome> biomes = placement.preferredBiomes();
        RandomSource random = RandomSource.create();
        random.setSeed(concentricRingsSeed);
        double angle = random.nextDouble() * Math.PI * 2.0;
        int onRing = 0;
        int ring = 0;
        List<ChunkPos> positions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double radius = 4 * distance + distance * ring * 6 + (random.nextDouble() - 0.5) * distance * 2.5;
            int chunkX = (int) Math.round(Math.cos(angle) * radius);
            int chunkZ = (int) Math.round(Math.sin(angle) * radius);
            positions.add(lambda$generateRingPositions$5(biomes, chunkX, chunkZ, random.fork()));
            angle += Math.PI * 2.0 / spread;
            if (++onRing == spread) {
                ring++;
                onRing = 0;
                spread = Math.min(spread + 2 * spread / (ring + 1), count - i);
                angle += random.nextDouble() * Math.PI * 2.0;
            }
        }
        return CompletableFuture.completedFuture(positions);
    }

    /** The body of the host's per-position lambda, under the name the host's compiler gives it. */
    private ChunkPos lambda$generateRingPositions$5(HolderSet<Biome> biomes, int chunkX, int chunkZ, RandomSource random) {
        Pair<BlockPos, Holder<Biome>> found = biomeSource.findBiomeHorizontal(chunkX * 16 + 8, 0, chunkZ * 16 + 8, 112,
                biomes::contains, random, sampler);
        return found == null ? new ChunkPos(chunkX, chunkZ) : new ChunkPos(found.getFirst().getX() >> 4, found.getFirst().getZ() >> 4);
    }
}
