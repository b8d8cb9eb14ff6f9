// Stand-in for Minecraft's biome: its spawn settings.
package net.minecraft.world.level.biome;

import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public class Biome {
    private MobSpawnSettings mobSettings;
    private final ModifiableBiomeInfo modifiableBiomeInfo;

    public Biome(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
        this.modifiableBiomeInfo = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(mobSettings));
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }

    public void setMobSettings(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }

    /** The settings as built, before biome modifiers; NeoForge adds this to every biome. */
    public ModifiableBiomeInfo modifiableBiomeInfo() {
        return modifiableBiomeInfo;
    }
}
