// Stand-in for Minecraft's climate: the sampler biome sources are asked with.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public record Sampler() {
    }
}
