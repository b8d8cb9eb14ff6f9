/*
 * Narrows Titanification's damage resistance: inside isDamageResisted, the check that the skill is
 * in the defender's active preset must also find that the damage source's offence is not
 * suppressed by the anti-skill rules.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.skill.intrinsic.TitanificationSkill;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Titanification only resists damage whose offence is not suppressed by the anti-skill rules.
 */
@Mixin(value = TitanificationSkill.class, remap = false)
public abstract class MixinTitanificationAntiSkill {
    /**
     * The defender and source arguments after the Operation are the wrapped method's own
     * parameters, appended as MixinExtras allows.
     */
    @WrapOperation(
            method = "isDamageResisted(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ability/IAbility;"
                            + "isAbilityInActivePreset(Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
            remap = false)
    private boolean tensuraRebalanced$titanificationNeedsTouch(
            IAbility ability,
            ManasSkill skill,
            Operation<Boolean> original,
            LivingEntity defender,
            DamageSource source) {
        // The preset check runs first and short-circuits, so suppression is only consulted when
        // Titanification is in the active preset.
        return original.call(ability, skill) && !AntiSkillRules.offenceSuppressed(source);
    }
}
