/*
 * Narrows Titanification's damage-resistance check in isDamageResisted: the wrapped
 * isAbilityInActivePreset call now counts only when AntiSkillRules also reports that the incoming
 * damage source is not offence-suppressed. It uses the same wrap-and-AND pattern as the Spike
 * entity mixin, with the target and source of isDamageResisted appended after the wrapped call's
 * arguments.
 */
package com.chad.tensurarebalance.tensura.mixin;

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
 * The Titanification sibling of {@link MixinSpikeEntityAntiSkill}: the active-preset check in
 * {@code isDamageResisted} also requires that {@link AntiSkillRules} does not suppress the incoming damage.
 */
@Mixin(value = TitanificationSkill.class, remap = false)
public abstract class MixinTitanificationAntiSkill {
    @WrapOperation(
            method = "isDamageResisted(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/storage/ability/IAbility;isAbilityInActivePreset(Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
            remap = false)
    private boolean tensuraRebalanced$titanificationNeedsTouch(IAbility ability, ManasSkill skill, Operation<Boolean> original, LivingEntity target, DamageSource source) {
        // The preset check runs first, so offenceSuppressed is asked only when the skill is in the
        // active preset; a suppressed source then turns true into false and the damage is no
        // longer treated as resisted on this check.
        return original.call(ability, skill) && !AntiSkillRules.offenceSuppressed(source);
    }
}
