/*
 * Hooks four ResistSkill methods so that anti-skill rules can narrow what a resist skill does. The
 * two bypass checks run at RETURN and can only turn a true result into false. That happens only
 * when the attack's bypass level is below the threshold for that flag and its offence is
 * suppressed. The two damage hooks run at HEAD. When the target's defence for this skill is
 * suppressed, they cancel the original method with true, so the hit is neither blocked nor reduced
 * by this skill.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the anti-skill rules to resist skills: suppressed attacks lose their bypass flags, and
 * suppressed physical defences stop reducing damage.
 */
@Mixin(value = ResistSkill.class, priority = 900, remap = false)
public abstract class MixinResistSkillAntiSkill {

    /**
     * Working at RETURN keeps the original bypass rules deciding first; this hook can only
     * withdraw a granted bypass.
     */
    @Inject(method = "isNullificationBypass(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$touchOnlyNullificationBypass(DamageSource damageSource,
            CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ()) return; // the clamp only ever narrows a bypass
        // A bypass level of 2 or more keeps the nullification bypass. For example, level 1.5 with
        // suppressed offence loses it.
        if (AntiSkillRules.resistanceBypassLevel(damageSource) >= 2.0f) return;
        if (AntiSkillRules.offenceSuppressed(damageSource)) {
            cir.setReturnValue(false);
        }
    }

    /** The same clamp for the resistance bypass, which already holds from bypass level 1. */
    @Inject(method = "isResistanceBypass(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$touchOnlyResistanceBypass(DamageSource damageSource,
            CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ()) return;
        // Here level 1 is enough to keep the bypass. For example, level 0.5 with suppressed
        // offence loses it, while level 1 keeps it.
        if (AntiSkillRules.resistanceBypassLevel(damageSource) >= 1.0f) return;
        if (AntiSkillRules.offenceSuppressed(damageSource)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * When suppressed, returning true at HEAD skips this skill's own blocking decision; otherwise
     * the method runs as usual.
     */
    @Inject(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$suppressPhysicalOnBeingDamaged(ManasSkillInstance resistSkill,
            LivingEntity target, DamageSource damageSource, float damage,
            CallbackInfoReturnable<Boolean> cir) {
        if (tensuraRebalanced$suppressed(target)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * When suppressed, the Changeable is left untouched and true is returned, so the damage passes
     * at its current amount.
     */
    @Inject(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;"
            + "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$suppressPhysicalOnTakenDamage(ManasSkillInstance resistSkill,
            LivingEntity target, DamageSource damageSource, Changeable<Float> rawDamage,
            CallbackInfoReturnable<Boolean> cir) {
        if (tensuraRebalanced$suppressed(target)) {
            cir.setReturnValue(true);
        }
    }

    /** Whether this resist skill's defence is switched off for the target by the anti-skill rules. */
    private boolean tensuraRebalanced$suppressed(LivingEntity target) {
        // With the physical-defence option off, no resist skill is ever suppressed by these hooks.
        if (!AntiSkillConfig.suppressPhysicalDefence()) return false;
        // The rule is keyed by this skill's registry name, so each resist skill on the target is
        // judged separately.
        return AntiSkillRules.defenceSuppressed(target, ((ResistSkill)(Object)this).getRegistryName());
    }
}
