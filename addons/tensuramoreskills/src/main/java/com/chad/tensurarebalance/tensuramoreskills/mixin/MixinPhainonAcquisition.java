/*
 * Narrows when the Phainon skill can be acquired by keeping its own canAcquire result and adding a
 * magicule requirement on top of it.
 */
package com.chad.tensurarebalance.tensuramoreskills.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Pseudo lets this target a class absent at compile time; remap is off so "canAcquire" is matched
 * as written.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.shades.PhainonSkill", remap = false)
public abstract class MixinPhainonAcquisition {
    // Acquisition additionally requires a maximum magicule pool of at least ten million.
    @ModifyReturnValue(method = "canAcquire", at = @At("RETURN"), require = 1)
    private boolean tensuraRebalanced$minimumCapacity(boolean original, @Local(argsOnly = true) LivingEntity entity) {
        // Short-circuits: the pool is read only if the original check passed; exactly 10,000,000
        // passes.
        return original && EnergyHelper.getMaxMagicule(entity) >= 10_000_000D;
    }
}
