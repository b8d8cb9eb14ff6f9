/*
 * Mixin that wraps the active-preset check inside RaceUtils.getPhysicalAttackInputMultiplier. The
 * check passes only when the stock answer is true and AntiSkillRules.offenceSuppressed reports
 * that the damage source's offence is not suppressed. The multiplier method's own DamageSource
 * argument is captured so the suppression test can see it.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Physical-attack multiplier: the active-preset check in
 * {@link RaceUtils#getPhysicalAttackInputMultiplier} only passes while the offence of
 * the damage source is not suppressed by {@link AntiSkillRules#offenceSuppressed}.
 */
@Mixin(value = RaceUtils.class, remap = false)
public abstract class MixinRaceUtilsAntiSkill {

    /**
     * The DamageSource parameter after the Operation is the target method's own argument.
     * MixinExtras passes it in because it is listed after the wrapped call's arguments.
     */
    @WrapOperation(
        method = "getPhysicalAttackInputMultiplier(Lnet/minecraft/world/damagesource/DamageSource;)F",
        at = @At(value = "INVOKE",
            target = "Lio/github/manasmods/tensura/storage/ability/IAbility;isAbilityInActivePreset(Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z"),
        remap = false
    )
    private static boolean tensuraRebalanced$spiritBodyNeedsTouch(
        final IAbility abilities,
        final ManasSkill skill,
        final Operation<Boolean> original,
        final DamageSource source
    ) {
        // The stock check always runs, with the same abilities and skill, before suppression is
        // considered.
        final boolean inHand = original.call(abilities, skill);
        // This can only turn true into false. A stock false stays false, and a stock true becomes
        // false when offenceSuppressed returns true for this source.
        return inHand && !AntiSkillRules.offenceSuppressed(source);
    }
}
