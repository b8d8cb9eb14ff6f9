/*
 * Changes two AntiSkill behaviours: how it defends against incoming damage, and how often its
 * touch effect applies. At the head of onBeingDamaged, up to four config-driven checks run in
 * order: physical attacks, battlewill, listed skill ids, then listed damage type ids. The first
 * check that matches sets the return value to true, which cancels the original defence body. If
 * none match, the return value is left unset and the original defence runs. Just before
 * onTouchEntity calls addEffect, AntiSkillRules.claimTouch decides whether the effect is applied.
 * The touch cooldown is governed only by touchCooldownTicks, not by the enabled() switch.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.AntiSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Anti-Skill lets configured kinds of damage through its defence, and its touch effect
 * is limited by a per-attacker cooldown.
 */
@Mixin(value = AntiSkill.class, remap = false)
public abstract class MixinAntiSkillDefence {

    /** Pass-through: returns early, before Anti-Skill's own defence runs. */
    @Inject(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$antiSkillLetThrough(ManasSkillInstance instance, LivingEntity entity,
                                                       DamageSource source, float damage,
                                                       CallbackInfoReturnable<Boolean> cir) {
        if (!AntiSkillConfig.enabled()) return;    // kill switch leaves vanilla Anti-Skill untouched

        // The && short-circuits, so isPhysicalAttack is not evaluated while the physical option is
        // off.
        if (AntiSkillConfig.letPhysicalThrough()
                && TensuraDamageHelper.isPhysicalAttack(source)) {
            cir.setReturnValue(true);
            return;
        }
        if (AntiSkillConfig.letBattlewillThrough() && AntiSkillRules.isBattlewill(source)) {
            cir.setReturnValue(true);
            return;
        }
        // An empty set skips the abilityOf lookup entirely.
        Set<?> skillIds = AntiSkillConfig.passThroughSkillIds();
        if (!skillIds.isEmpty()) {
            // abilityOf can yield null, and the null check guards that case.
            ManasSkillInstance ability = AntiSkillRules.abilityOf(source);
            // The configured set must hold values of the same type that getRegistryName returns,
            // or contains never matches.
            if (ability != null && skillIds.contains(ability.getSkill().getRegistryName())) {
                cir.setReturnValue(true);
                return;
            }
        }
        Set<?> damageTypeIds = AntiSkillConfig.passThroughDamageTypeIds();
        if (!damageTypeIds.isEmpty()) {
            // unwrapKey is empty for a holder without a registry key, so such sources map to null
            // and cannot match.
            ResourceKey<?> key = source.typeHolder().unwrapKey().orElse(null);
            if (key != null && damageTypeIds.contains(key.location())) {
                // This is the last check, so no return is needed; falling through ends the method
                // either way.
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * The touch effect applies at most once per cooldown window per attacker; otherwise the
     * touch returns before the effect is added.
     */
    @Inject(method = "onTouchEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/entity/LivingEntity;addEffect(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
            cancellable = true, remap = false)
    private void tensuraRebalanced$antiSkillTouchCooldown(ManasSkillInstance instance,
                                                          LivingEntity antiSkillEntity,
                                                          LivingEntity attacked,
                                                          DamageSource source,
                                                          Changeable<Float> damage,
                                                          CallbackInfoReturnable<Boolean> cir) {
        // A value of zero or less turns the cooldown off, and the touch proceeds to addEffect
        // unchanged.
        if (AntiSkillConfig.touchCooldownTicks() <= 0) return;
        // A false claim cancels at the addEffect call, so onTouchEntity returns true without
        // adding the effect for this touch. A true claim lets addEffect and the rest of the method
        // run.
        if (!AntiSkillRules.claimTouch(antiSkillEntity, attacked)) cir.setReturnValue(true);
    }
}
