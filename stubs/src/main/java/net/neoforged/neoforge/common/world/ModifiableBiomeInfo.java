// Stand-in for NeoForge's modifiable biome info: the builder biome modifiers edit.
package net.neoforged.neoforge.common.world;

import net.minecraft.world.level.biome.MobSpawnSettings;

public class ModifiableBiomeInfo {
    public record BiomeInfo(MobSpawnSettings mobSpawnSettings) {
        public static class Builder {
            private final MobSpawnSettings.Builder mobSpawnSettings;

            public Builder(MobSpawnSettings.Builder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            public MobSpawnSettings.Builder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(mobSpawnSettings.build());
            }
        }
    }
}
