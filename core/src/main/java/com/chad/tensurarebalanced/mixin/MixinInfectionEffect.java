/*
 * Two independent hooks on InfectionEffect, both switched by GatesConfig.infectionEnabled and
 * reading the config on every call, so a change applies on the next tick. One shrinks the max
 * health the tick sees; the other stops further escalation at a ceiling.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.effect.InfectionEffect;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Infection's two max-health-scaled actions.
 *
 * <p>When enabled: (1) the max health read in {@code applyEffectTick} is scaled by the configured
 * fraction; (2) {@code increaseInfection} does nothing once the amplifier has reached the
 * configured maximum.
 */
@Mixin(value = InfectionEffect.class, remap = false)
public abstract class MixinInfectionEffect {

    /**
     * With no ordinal, every getMaxHealth call inside applyEffectTick is wrapped; calls elsewhere
     * read the true value.
     */
    @WrapOperation(
            method = "applyEffectTick(Lnet/minecraft/world/entity/LivingEntity;I)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getMaxHealth()F"),
            remap = false
    )
    private float tensuraRebalanced$capTopTierTick(LivingEntity entity,
                                                   Operation<Float> original) {
        // The real value is always fetched first so the disabled case passes it through untouched.
        float maxHealth = original.call(entity);
        // Example: max health 200 and fraction 0.25 make the tick work from 50.
        return GatesConfig.infectionEnabled ? maxHealth * GatesConfig.infectionFraction : maxHealth;
    }

    @Inject(
            method = "increaseInfection(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/effect/MobEffectInstance;I)V",
            at = @At("HEAD"), cancellable = true, remap = false
    )
    private void tensuraRebalanced$capEscalation(LivingEntity entity, MobEffectInstance instance,
                                                 int amplifier, CallbackInfo ci) {
        // Example: with a maximum of 4, an amplifier argument of 4 or more cancels the call, while
        // 3 lets the original escalate.
        if (GatesConfig.infectionEnabled && amplifier >= GatesConfig.infectionMaxAmplifier) {
            ci.cancel();
        }
    }
}
