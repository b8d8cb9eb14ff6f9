package com.chad.tensurarebalanced.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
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
 * Scales the spawn weights of vanilla ({@code minecraft} namespace) monsters in
 * overworld biomes by {@code weight_multiplier}. A non-zero weight never drops
 * below 1 unless the multiplier itself is zero. Afterwards the monster list is
 * passed to {@link HostileDiversity#apply}.
 *
 * <p>{@link #register(IEventBus)} registers the serializers for this modifier
 * and for {@link MetalSlimeWeights}.
 */
public record VanillaMonsterWeights(double multiplier) implements BiomeModifier
{
	/**
	 * Values outside 0 to 1 fail to decode, so weights can only shrink.
	 */
	public static final MapCodec<VanillaMonsterWeights> CODEC =
		Codec.doubleRange(0.0D, 1.0D).fieldOf("weight_multiplier").xmap(
			VanillaMonsterWeights::new,
			VanillaMonsterWeights::multiplier);

	public static void register(IEventBus modEventBus)
	{
		DeferredRegister<MapCodec<? extends BiomeModifier>> register =
			DeferredRegister.create(
				NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS,
				"tensura_rebalanced");
		register.register("vanilla_monster_weights", () -> CODEC);
		register.register("metal_slime_weights", () -> MetalSlimeWeights.CODEC);
		register.register(modEventBus);
	}

	@Override
	public void modify(Holder<Biome> biome, Phase phase,
		ModifiableBiomeInfo.BiomeInfo.Builder builder)
	{
		// Final phase only, so monsters added by other modifiers are scaled as well.
		if(phase != Phase.AFTER_EVERYTHING)
			return;
		// Biomes also tagged nether or end are skipped even when tagged overworld.
		if(!biome.is(BiomeTags.IS_OVERWORLD) || biome.is(BiomeTags.IS_NETHER) ||
			biome.is(BiomeTags.IS_END))
			return;

		List<MobSpawnSettings.SpawnerData> spawners =
			builder.getMobSpawnSettings().getSpawner(MobCategory.MONSTER);
		spawners.replaceAll((spawner) ->
		{
			// Entries from other namespaces pass through unchanged.
			if(!BuiltInRegistries.ENTITY_TYPE.getKey(spawner.type).getNamespace()
				.equals("minecraft"))
				return spawner;

			int oldWeight = spawner.getWeight().asInt();
			int newWeight;
			// A zero weight or multiplier yields 0; any other result is floored at 1. Example: 100
			// at 0.25 gives 25, while 1 at 0.1 rounds to 0 and becomes 1.
			if(oldWeight == 0 || multiplier == 0.0D)
				newWeight = 0;
			else
				newWeight = Math.max(1, (int)Math.round(oldWeight * multiplier));

			return new MobSpawnSettings.SpawnerData(spawner.type, newWeight,
				spawner.minCount, spawner.maxCount);
		});
		// Runs after scaling, so it receives the new weights.
		HostileDiversity.apply(spawners);
	}

	@Override
	public MapCodec<? extends BiomeModifier> codec()
	{
		return CODEC;
	}
}
