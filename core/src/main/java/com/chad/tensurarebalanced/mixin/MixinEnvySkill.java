/*
 * Overrides Envy's absorb cooldown in EnvySkill.onPressed using GatesConfig. One wrapper rewrites
 * the duration of the setCoolDown calls in onPressed. Another watches failedAbsorb so that a
 * failure can also start the cooldown. Both take the length from a shared helper that picks the
 * mastered or normal value for the pressing user.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.EnvySkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Replaces Envy's absorb cooldown with the configured values (mastered or
 * not) and, when configured, also applies it after a failed absorb.
 */
@Mixin(value = EnvySkill.class, remap = false)
public abstract class MixinEnvySkill {

    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/unique/EnvySkill;failedAbsorb(Lnet/minecraft/world/entity/LivingEntity;DD)Z"),
            remap = false)
    private boolean tensuraRebalanced$cooldownOnFailure(
            EnvySkill self, LivingEntity target, double targetEp, double selfEpFraction,
            Operation<Boolean> original,
            @Local(argsOnly = true) ManasSkillInstance instance,
            @Local(argsOnly = true, ordinal = 1) int requestedType,
            @Local(argsOnly = true) LivingEntity user) {
        boolean failed = original.call(self, target, targetEp, selfEpFraction);
        // The original result is returned unchanged, so onPressed still branches as it would have.
        // Only a true result with both switches on adds a cooldown.
        if (failed && GatesConfig.envyEnabled && GatesConfig.envyCooldownOnFailure) {
            // The cooldown type is the int argument that ordinal 1 captures, which is onPressed's
            // second int parameter.
            instance.setCoolDown(tensuraRebalanced$cooldown(instance, user), requestedType);
        }
        return failed;
    }

    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V"),
            remap = false)
    private void tensuraRebalanced$absorbCooldown(
            ManasSkillInstance instance, int duration, int type, Operation<Void> original,
            @Local(argsOnly = true) LivingEntity user) {
        // With Envy gating off, the original duration passes through. The type argument is passed
        // on unchanged either way.
        original.call(instance, GatesConfig.envyEnabled ? tensuraRebalanced$cooldown(instance, user) : duration, type);
    }

    private static int tensuraRebalanced$cooldown(ManasSkillInstance instance, LivingEntity user) {
        // Mastery is checked at each call, so a user who masters the skill gets the mastered
        // length from the next cooldown onward.
        return instance.isMastered(user) ? GatesConfig.envyCooldownMastered : GatesConfig.envyCooldown;
    }
}
