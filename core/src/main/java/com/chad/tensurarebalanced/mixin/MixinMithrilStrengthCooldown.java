package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adds a per-activation cooldown to the companion mod's Mithril Strength skill. The
 * cooldown is only started when the wrapped {@code TensuraMobEffect.addEffect} call
 * succeeds.
 *
 * <p>The cooldown length is {@link GatesConfig#mithrilCooldownSeconds} plus the applied
 * effect's duration in seconds. The whole hook is gated behind
 * {@link GatesConfig#mithrilCooldownEnabled}.
 *
 * <p>{@code require = 0, expect = 0}: the companion is optional and may not be loaded.
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.extra.MithrilStrengthSkill",
        remap = false)
public abstract class MixinMithrilStrengthCooldown {

    /**
     * With require = 0 and expect = 0, a missing companion or an unmatched call site is silently
     * ignored. The trailing parameters are onPressed's own arguments.
     */
    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                     + "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/tensura/effect/template/TensuraMobEffect;"
                              + "addEffect(Lnet/minecraft/world/entity/LivingEntity;"
                              + "Lnet/minecraft/world/effect/MobEffectInstance;"
                              + "Lnet/minecraft/world/entity/Entity;"
                              + "Lio/github/manasmods/manascore/skill/api/ManasSkill;I)Z",
                     remap = false),
            require = 0, expect = 0, remap = false)
    private boolean tensuraRebalanced$mithrilCooldown(
            LivingEntity entity, MobEffectInstance instance,
            Entity source, ManasSkill ownerSkill, int autoSync,
            Operation<Boolean> original,
            ManasSkillInstance skillInstance, LivingEntity user, int mode, int coolDownMode) {
        // The effect is always applied first; the cooldown depends on whether that call reported
        // success.
        boolean applied = original.call(entity, instance, source, ownerSkill, autoSync);
        if (applied && GatesConfig.mithrilCooldownEnabled
                && skillInstance != null) {
            // Ticks are converted to whole seconds and a negative duration counts as 0. For
            // example, 610 ticks gives 30 seconds; with mithrilCooldownSeconds at 60 the cooldown
            // becomes 90.
            int durationSecs = Math.max(0, instance.getDuration()) / 20;
            skillInstance.setCoolDown(
                    GatesConfig.mithrilCooldownSeconds
                            + durationSecs,
                    coolDownMode);
        }
        // The original result is returned unchanged whether or not a cooldown was set.
        return applied;
    }
}
