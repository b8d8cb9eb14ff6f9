/*
 * Tightens the Anti-Skill check inside the spike's damage handling. The hit now needs Anti-Skill
 * to be in the target's slot and also needs the Anti-Skill rules not to suppress the damage
 * source's offence.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.ability.skill.unique.AntiSkill;
import io.github.manasmods.tensura.entity.magic.spike.SpikeEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The spike's Anti-Skill check only passes when the damage source's offence is not suppressed
 * by the Anti-Skill rules.
 */
@Mixin(value = SpikeEntity.class, remap = false)
public abstract class MixinSpikeEntityAntiSkill {

    /**
     * The source and amount are taken from the arguments of hurt itself, so the rules can look at
     * the same damage source the spike is handling.
     */
    @WrapOperation(
            method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/unique/AntiSkill;"
                            + "isInSlot(Lnet/minecraft/world/entity/LivingEntity;)Z"),
            remap = false)
    private boolean tensuraRebalanced$spikeNeedsTouch(AntiSkill skill, LivingEntity target,
            Operation<Boolean> original, DamageSource source, float amount) {
        // The original slot check runs first. A target without Anti-Skill in its slot gets false
        // whatever the source, so the rules can only narrow the check and never widen it.
        return original.call(skill, target)
                && !AntiSkillRules.offenceSuppressed(source);
    }
}
