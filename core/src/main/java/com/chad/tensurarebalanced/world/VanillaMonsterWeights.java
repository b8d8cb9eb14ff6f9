/*
 * Cuts the weight of minecraft-namespace MONSTER spawn entries by a configured multiplier in
 * Overworld biomes that are not also tagged Nether or End, then passes the same list to
 * HostileDiversity.apply. The static register method also registers the serializers of the other
 * weight modifiers on the mod bus.
 */
package com.chad.tensurarebalanced.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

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

/** Lowers vanilla monster spawn competition in Overworld biomes while leaving modded entries untouched. */
public record VanillaMonsterWeights(double multiplier) implements BiomeModifier {
    /**
     * The multiplier is read from the weight_multiplier field, and the codec rejects values
     * outside 0 to 1.
     */
    public static final MapCodec<VanillaMonsterWeights> CODEC = Codec.doubleRange(0D, 1D)
            .fieldOf("weight_multiplier").xmap(VanillaMonsterWeights::new, VanillaMonsterWeights::multiplier);

    public static void register(IEventBus modBus) {
        var serializers = DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "tensura_rebalanced");
        serializers.register("vanilla_monster_weights", () -> CODEC);
        serializers.register("metal_slime_weights", () -> MetalSlimeWeights.CODEC);
        serializers.register("giant_cod_weights", () -> GiantCodWeights.CODEC);
        serializers.register(modBus);
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        if (phase != Phase.AFTER_EVERYTHING || !biome.is(BiomeTags.IS_OVERWORLD)
                || biome.is(BiomeTags.IS_NETHER) || biome.is(BiomeTags.IS_END)) return;
        List<MobSpawnSettings.SpawnerData> monsters = builder.getMobSpawnSettings().getSpawner(MobCategory.MONSTER);
        monsters.replaceAll(spawn -> {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(spawn.type);
            if (!id.getNamespace().equals("minecraft")) return spawn;
            int base = spawn.getWeight().asInt();
            // Rounding has a floor of 1, so a nonzero entry stays spawnable, while base 0 or
            // multiplier 0 gives 0; with 0.6, base 100 becomes 60, base 5 becomes 3 and base 1
            // stays 1.
            int weight = base == 0 || multiplier == 0D ? 0 : Math.max(1, (int) Math.round(base * multiplier));
            return new MobSpawnSettings.SpawnerData(spawn.type, weight, spawn.minCount, spawn.maxCount);
        });
        // Runs after the scaling, so it sees the already reduced vanilla weights.
        HostileDiversity.apply(monsters);
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
