// Stand-in for Minecraft's random source.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
    static RandomSource create() {
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        return new LegacyRandomSource(seed);
    }

    void setSeed(long seed);

    long nextLong();

    int nextInt(int bound);

    double nextDouble();

    /** A new source seeded from this one. */
    RandomSource fork();
}
