package com.chad.tensurarebalanced.world;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * Runs in {@code AFTER_EVERYTHING}. In every mob category whose spawner list
 * contains {@code tensura:metal_slime}, the metal slime's weight is multiplied
 * by 6 and every other entry's weight by 5, so the metal slime becomes
 * relatively more common within that category.
 */
public record MetalSlimeWeights() implements BiomeModifier
{
	public static final MapCodec<MetalSlimeWeights> CODEC =
		MapCodec.unit(new MetalSlimeWeights());

	@Override
	public void modify(Holder<Biome> biome, Phase phase,
		ModifiableBiomeInfo.BiomeInfo.Builder builder)
	{
		// Only the final phase runs, so spawners added by other modifiers are already in the list
		// and get scaled too.
		if(phase != Phase.AFTER_EVERYTHING)
			return;

		for(MobCategory category : MobCategory.values())
		{
			List<MobSpawnSettings.SpawnerData> spawners =
				builder.getMobSpawnSettings().getSpawner(category);

			boolean hasMetalSlime = spawners.stream()
				.anyMatch((spawner) -> BuiltInRegistries.ENTITY_TYPE.getKey(
					spawner.type).toString().equals("tensura:metal_slime"));
			// Categories without the metal slime keep their weights unchanged.
			if(!hasMetalSlime)
				continue;

			spawners.replaceAll((spawner) ->
			{
				boolean isMetalSlime = BuiltInRegistries.ENTITY_TYPE.getKey(
					spawner.type).toString().equals("tensura:metal_slime");
				// multiplyExact throws ArithmeticException on overflow instead of wrapping.
				// Example: slime 10 and zombie 100 become 60 and 500, raising the slime's share
				// from about 9.1% to 10.7%.
				int scaledWeight = Math.multiplyExact(
					spawner.getWeight().asInt(), isMetalSlime ? 6 : 5);
				return new MobSpawnSettings.SpawnerData(spawner.type, scaledWeight,
					spawner.minCount, spawner.maxCount);
			});
		}
	}

	@Override
	public MapCodec<? extends BiomeModifier> codec()
	{
		return CODEC;
	}
}
