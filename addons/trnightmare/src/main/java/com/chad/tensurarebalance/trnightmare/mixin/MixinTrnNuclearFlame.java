/*
 * Wraps the setExplosionRadius call in NuclearFlameMagic.onRelease and hands the original a
 * possibly reduced radius. The configured maximum is read again on every release.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TrnMagicSection;
import com.github.hvnbael.trnightmare.entity.projectile.NuclearFlameProjectile;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Caps the explosion radius Nuclear Flame sets on its projectile at the configured maximum; a negative maximum
 * leaves the radius unchanged.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.magic.nuclear.NuclearFlameMagic", remap = false)
public abstract class MixinTrnNuclearFlame {

    @WrapOperation(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE", target = "Lcom/github/hvnbael/trnightmare/entity/projectile/NuclearFlameProjectile;setExplosionRadius(F)V"),
            remap = false)
    private void tensuraRebalanced$capExplosion(NuclearFlameProjectile projectile, float radius,
                                                Operation<Void> original) {
        // Examples: radius 12.5 with max 8 passes 8.0; radius 5 with max 8 stays 5; max -1 turns
        // the cap off, so 12.5 passes as is. A max of 0 is a real cap and forces radius 0.
        double max = TrnMagicSection.nuclearFlameMaxExplosion();
        // max is a double, so the min is computed in double and then narrowed back to float for
        // the setter.
        original.call(projectile, max >= 0 ? (float) Math.min(radius, max) : radius);
    }
}
