// Stand-in for Minecraft's biome source: the biome at each quart position (4 blocks) and the
// horizontal search for a biome.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;

public abstract class BiomeSource {
    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);

    public Pair<BlockPos, Holder<Biome>> findBiomeHorizontal(int x, int y, int z, int radius, Predicate<Holder<Biome>> allowed,
            RandomSource random, Climate.Sampler sampler) {
        return findBiomeHorizontal(x, y, z, radius, 1, allowed, random, false, sampler);
    }

    /**
     * Looks at every increment-th quart within the radius around (x, z): the nearest match when
     * findClosest, otherwise one of all matches picked at random; null when none matches.
     */
    public Pair<BlockPos, Holder<Biome>> findBiomeHorizontal(int x, int y, int z, int radius, int increment,
            Predicate<Holder<Biome>> allowed, RandomSource random, boolean findClosest, Climate.Sampler sampler) {
        int centreX = x >> 2;
        int centreZ = z >> 2;
        int quartRadius = radius >> 2;
        Pair<BlockPos, Holder<Biome>> found = null;
        int matches = 0;
        for (int ring = findClosest ? 0 : quartRadius; ring <= quartRadius; ring += increment) {
            for (int dz = -ring; dz <= ring; dz += increment) {
                for (int dx = -ring; dx <= ring; dx += increment) {
                    if (findClosest && Math.abs(dx) != ring && Math.abs(dz) != ring) continue;
                    Holder<Biome> biome = getNoiseBiome(centreX + dx, y >> 2, centreZ + dz, sampler);
                    if (!allowed.test(biome)) continue;
                    if (found == null || random.nextInt(matches + 1) == 0) {
                        found = Pair.of(new BlockPos((centreX + dx) << 2, y, (centreZ + dz) << 2), biome);
                        if (findClosest) return found;
                    }
                    matches++;
                }
            }
        }
        return found;
    }
}
