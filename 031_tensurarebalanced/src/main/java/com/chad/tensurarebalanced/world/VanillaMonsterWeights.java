package com.chad.tensurarebalanced.world;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Biome modifier that multiplies the spawn weight of every vanilla
 * ({@code minecraft:*}-namespaced) monster registered to a biome by
 * {@code multiplier}, leaving modded monsters untouched. Applied only
 * in Overworld biomes that are not also tagged as Nether or End.
 *
 * <p>The multiplier is read from the {@code weight_multiplier} field and must
 * lie between 0.0 and 1.0.
 */
public record VanillaMonsterWeights(double multiplier) implements BiomeModifier {
    /**
     * Decoding rejects values outside 0.0 to 1.0, so this modifier can only lower or keep vanilla
     * weights, never raise them.
     */
    public static final MapCodec<VanillaMonsterWeights> CODEC = Codec.doubleRange(0.0, 1.0)
        .fieldOf("weight_multiplier")
        .xmap(VanillaMonsterWeights::new, VanillaMonsterWeights::multiplier);

    public static void register(IEventBus bus) {
        DeferredRegister<MapCodec<? extends BiomeModifier>> serializers =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "tensura_rebalanced");
        serializers.register("vanilla_monster_weights", () -> CODEC);
        // The register must be attached to the mod bus before registry events fire, or the
        // serializer is never registered.
        serializers.register(bus);
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Scaling only in the last phase means monsters added by other modifiers in earlier phases
        // are scaled too, and it happens once per biome.
        if (phase != Phase.AFTER_EVERYTHING) {
            return;
        }
        // A biome tagged both Overworld and Nether or End is skipped.
        if (!biome.is(BiomeTags.IS_OVERWORLD) || biome.is(BiomeTags.IS_NETHER) || biome.is(BiomeTags.IS_END)) {
            return;
        }

        List<MobSpawnSettings.SpawnerData> monsters = builder.getMobSpawnSettings().getSpawner(MobCategory.MONSTER);
        monsters.replaceAll(data -> {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(data.type);
            if (!"minecraft".equals(key.getNamespace())) {
                return data;
            }
            // With multiplier 0.25, weight 100 becomes 25, and weight 1 gives 0.25, which rounds
            // to 0 and is raised to 1.
            int base = data.getWeight().asInt();
            // A zero weight or zero multiplier yields 0; otherwise the scaled weight is
            // kept at 1 or more so the species does not disappear through rounding.
            int scaled = (base == 0 || multiplier == 0.0) ? 0 : Math.max(1, (int) Math.round(base * multiplier));
            return new MobSpawnSettings.SpawnerData(data.type, scaled, data.minCount, data.maxCount);
        });
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
