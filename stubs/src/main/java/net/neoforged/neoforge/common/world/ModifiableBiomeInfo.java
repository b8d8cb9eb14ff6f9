// Stand-in for NeoForge's modifiable biome info: the builder biome modifiers edit.
package net.neoforged.neoforge.common.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ModifiableBiomeInfo {
    private final BiomeInfo originalBiomeInfo;

    public ModifiableBiomeInfo(BiomeInfo originalBiomeInfo) {
        this.originalBiomeInfo = originalBiomeInfo;
    }

    /**
     * Rebuilds from the original settings, so running the modifiers again does not stack them:
     * every phase in order, each over every modifier; the biome then holds the result.
     */
    public void applyBiomeModifiers(Holder<Biome> biome, List<BiomeModifier> biomeModifiers, RegistryAccess registryAccess) {
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(originalBiomeInfo);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (BiomeModifier modifier : biomeModifiers) modifier.modify(biome, phase, builder);
        }
        biome.value().setMobSettings(builder.build().mobSpawnSettings());
    }

    public record BiomeInfo(MobSpawnSettings mobSpawnSettings) {
        public static class Builder {
            private final MobSpawnSettings.Builder mobSpawnSettings;

            public Builder(MobSpawnSettings.Builder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            public static Builder copyOf(BiomeInfo original) {
                // Copies only the spawn lists, so the original's spawn costs and creature
                // generation probability are lost; NeoForge's copy keeps them, along with climate,
                // effects and generation settings.
                MobSpawnSettings.Builder spawns = new MobSpawnSettings.Builder();
                for (MobCategory category : MobCategory.values()) {
                    original.mobSpawnSettings().getMobs(category).unwrap().forEach(spawn -> spawns.addSpawn(category, spawn));
                }
                return new Builder(spawns);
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
