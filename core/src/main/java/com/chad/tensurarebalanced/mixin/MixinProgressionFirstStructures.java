/*
 * Alters ring structure placement for structure sets and biome tags in the twom namespace whose
 * paths start with progression_first/. The first wrapper mixes a hash of the set id into the seed
 * given to setSeed in generateRingPositions, so each such set draws its own ring sequence. The
 * second replaces the biome search inside the ring-position lambda with a wider search, using a
 * random source derived from the tag id. Every other set or tag calls the original unchanged.
 */
package com.chad.tensurarebalanced.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.datafixers.util.Pair;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ChunkGeneratorStructureState.class)
public abstract class MixinProgressionFirstStructures {
    @WrapOperation(method = "generateRingPositions", require = 1, allow = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;setSeed(J)V"))
    private void trb$independentFamilyRings(RandomSource random, long seed, Operation<Void> original,
            @Local(argsOnly = true) Holder<StructureSet> holder) {
        ResourceLocation id = holder.unwrapKey().map(key -> key.location()).orElse(null);
        if (id != null && id.getNamespace().equals("twom")
                && id.getPath().startsWith("progression_first/")) {
            // Each character of the full id is XORed into a running 64-bit value, which is then
            // multiplied by a fixed constant; long overflow wraps. The result is multiplied by a
            // second constant and XORed into the seed, so ids that differ by a single character
            // give very different seeds.
            long salt = 0xcbf29ce484222325L;
            for (int index = 0, limit = id.toString().length(); index < limit; index++)
                salt = (salt ^ id.toString().charAt(index)) * 0x100000001b3L;
            seed ^= salt * 0x9E3779B97F4A7C15L;
        }
        original.call(random, seed);
    }

    @WrapOperation(method = "lambda$generateRingPositions$5", require = 1, allow = 1,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/biome/BiomeSource;findBiomeHorizontal(IIIILjava/util/function/Predicate;Lnet/minecraft/util/RandomSource;Lnet/minecraft/world/level/biome/Climate$Sampler;)Lcom/mojang/datafixers/util/Pair;"))
    private Pair<BlockPos, Holder<Biome>> trb$firstStructureBiome(BiomeSource source, int x, int y, int z,
            int step, Predicate<Holder<Biome>> predicate, RandomSource random,
            Climate.Sampler sampler, Operation<Pair<BlockPos, Holder<Biome>>> original,
            @Local(argsOnly = true) HolderSet<Biome> allowed) {
        boolean progression = allowed.unwrapKey()
                .map(key -> key.location().getNamespace().equals("twom")
                        && key.location().getPath().startsWith("progression_first/"))
                .orElse(false);
        if (!progression) {
            return original.call(source, x, y, z, step, predicate, random, sampler);
        }
        // String.hashCode returns an int, which is sign-extended to long before the XOR.
        long salt = allowed.unwrapKey().orElseThrow().location().toString().hashCode();
        // Unlike the original call, y is fixed at 64 and the radius and step are 4096 and 8, so
        // the passed y and step are ignored. The ring's shared random advances by one nextLong,
        // and the search draws from its own derived source.
        return source.findBiomeHorizontal(x, 64, z, 4096, 8, predicate,
                RandomSource.create(random.nextLong() ^ salt), false, sampler);
    }
}
