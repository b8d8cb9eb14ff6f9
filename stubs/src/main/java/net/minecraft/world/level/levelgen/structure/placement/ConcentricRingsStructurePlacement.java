// Stand-in for Minecraft's concentric-rings placement (strongholds): ring distance, positions on
// the first ring, total count and the biomes each position prefers.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;

public class ConcentricRingsStructurePlacement {
    private final int distance;
    private final int spread;
    private final int count;
    private final HolderSet<Biome> preferredBiomes;

    public ConcentricRingsStructurePlacement(int distance, int spread, int count, HolderSet<Biome> preferredBiomes) {
        this.distance = distance;
        this.spread = spread;
        this.count = count;
        this.preferredBiomes = preferredBiomes;
    }

    public int distance() {
        return distance;
    }

    public int spread() {
        return spread;
    }

    public int count() {
        return count;
    }

    public HolderSet<Biome> preferredBiomes() {
        return preferredBiomes;
    }
}
