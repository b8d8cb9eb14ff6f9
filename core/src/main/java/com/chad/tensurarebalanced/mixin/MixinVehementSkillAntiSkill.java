/*
 * Requires Vehement's nullification bypass check to also find that the damage source's offence is
 * not suppressed by the anti-skill rules. Without suppression, the skill-in-slot result is used
 * unchanged.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Vehement's nullification bypass only applies while the attack's offence is not suppressed.
 */
@Pseudo
@Mixin(
        targets = "com.github.hvnbael.trnightmare.main.ultimates.VehementSkill",
        remap = false)
public abstract class MixinVehementSkillAntiSkill {
    /**
     * require = 0 lets mixing continue without error if the isSkillInSlot call is not found,
     * leaving the bypass check as it was.
     */
    @WrapOperation(
            method = "isNullificationBypass(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/compat/tensura/TensuraSkillCompat;"
                            + "isSkillInSlot(Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
            remap = false,
            require = 0)
    private boolean tensuraRebalanced$vehementNeedsTouch(
            LivingEntity attacker,
            ManasSkill skill,
            Operation<Boolean> original,
            DamageSource source) {
        // The slot check runs first and short-circuits, so suppression is only consulted when the
        // attacker has the skill in a slot; source is the wrapped method's own parameter.
        return original.call(attacker, skill)
                && !AntiSkillRules.offenceSuppressed(source);
    }
}
