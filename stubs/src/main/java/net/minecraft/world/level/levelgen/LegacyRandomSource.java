// Stand-in for Minecraft's default random source: Java's linear congruential generator.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource extends Random implements RandomSource {
    public LegacyRandomSource(long seed) {
        super(seed);
    }

    @Override
    public RandomSource fork() {
        return new LegacyRandomSource(nextLong());
    }
}
