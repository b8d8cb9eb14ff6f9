/*
 * Throttles the Coercion skill's press handler with three hooks on onPressed. A press is dropped
 * while that key's cooldown runs, a cooldown of 4 is set before the first level() lookup, and
 * every cooldown that the original method sets is raised to at least 4.
 */
package com.chad.tensurarebalance.tensura.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.common.CoercionSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CoercionSkill.class, remap = false)
public abstract class MixinCoercionCooldown {
    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$blockSpam(ManasSkillInstance skill, LivingEntity entity, int ticksHeld, int keyIndex, CallbackInfo ci) {
        // Cancelling at the head skips the whole original press, so a repeated key does nothing
        // until the per-key cooldown ends.
        if (skill.onCoolDown(keyIndex)) ci.cancel();
    }

    @Inject(method = "onPressed", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;level()Lnet/minecraft/world/level/Level;", ordinal = 0))
    private void tensuraRebalanced$startCooldown(ManasSkillInstance skill, LivingEntity entity, int ticksHeld, int keyIndex, CallbackInfo ci) {
        skill.setCoolDown(4, keyIndex);
    }

    @ModifyArg(method = "onPressed", at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V"), index = 0)
    private int tensuraRebalanced$minimumHitCooldown(int upstream) {
        // This sets a floor and does not override the value: an upstream 2 becomes 4, while 10
        // stays 10.
        return Math.max(4, upstream);
    }
}
