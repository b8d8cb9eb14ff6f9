/*
 * Intercepts the explosion radius Nuclear Flame sets on its projectile in onRelease and lowers it
 * to the configured maximum before the setter runs.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TrnMagicSection;
import com.github.hvnbael.trnightmare.main.entity.projectile.NuclearFlameProjectile;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Caps the explosion radius True Nightmare's Nuclear Flame sets on its projectile when released. A negative
 * configured maximum leaves the radius uncapped.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.magic.nuclear.NuclearFlameMagic",
        remap = false)
public abstract class MixinTrnNuclearFlame {
    @WrapOperation(
            method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;III)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/main/entity/projectile/"
                            + "NuclearFlameProjectile;setExplosionRadius(F)V"),
            remap = false)
    private void tensuraRebalanced$capExplosion(NuclearFlameProjectile projectile, float radius,
                                                Operation<Void> original) {
        // Read on every release, so a config change applies to the next cast.
        double maxRadius = TrnMagicSection.nuclearFlameMaxExplosion();
        // Zero counts as a real cap here, so a maximum of 0 sets the radius to 0.
        if (maxRadius >= 0.0D) {
            // For example, radius 12 with maximum 8 becomes 8; with maximum -1 the radius stays
            // 12. The result is narrowed back to float for the setter.
            radius = (float) Math.min(radius, maxRadius);
        }
        // The setter is called exactly once, with either the original or the capped radius.
        original.call(projectile, radius);
    }
}
