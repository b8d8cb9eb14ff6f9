// Stand-in for Minecraft's statistics.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

/**
 * Only two of Minecraft's entries here.
 */
public final class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");

    private Stats() {
    }
}
