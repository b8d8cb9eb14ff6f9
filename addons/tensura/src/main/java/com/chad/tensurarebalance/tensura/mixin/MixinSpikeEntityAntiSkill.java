/*
 * Narrows the anti-skill check inside SpikeEntity.hurt so that the wrapped AntiSkill.isInSlot call
 * counts only when AntiSkillRules also reports that the incoming damage source is not
 * offence-suppressed. MixinExtras appends the damage source and amount from hurt after the wrapped
 * call's own arguments, so the source can be read here.
 */
package com.chad.tensurarebalance.tensura.mixin;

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
 * Makes {@code SpikeEntity.hurt}'s anti-skill check also require that {@link AntiSkillRules} does not suppress the
 * incoming damage. The same change is applied to {@link MixinTitanificationAntiSkill}.
 */
@Mixin(value = SpikeEntity.class, remap = false)
public abstract class MixinSpikeEntityAntiSkill {
    @WrapOperation(
            method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/skill/unique/AntiSkill;isInSlot(Lnet/minecraft/world/entity/LivingEntity;)Z"),
            remap = false)
    private boolean tensuraRebalanced$spikeNeedsTouch(AntiSkill antiSkill, LivingEntity target, Operation<Boolean> original, DamageSource source, float amount) {
        // The original check runs first, and && short-circuits, so offenceSuppressed is consulted
        // only when isInSlot returns true; a suppressed source turns true into false, and false
        // stays false whatever the source.
        return original.call(antiSkill, target) && !AntiSkillRules.offenceSuppressed(source);
    }
}
