/*
 * Hands Gravity Manipulation key presses to GravityFlight, which can claim a press and so cancel
 * the original handler. It also stops flight for a player when the skill is forgotten.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalance.tensura.manipulation.GravityFlight;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "io.github.manasmods.tensura.ability.skill.extra.GravityManipulationSkill", remap = false)
public abstract class MixinGravityManipulationFlight {
    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$flight(ManasSkillInstance skill, LivingEntity entity, int ticksHeld, int keyIndex, CallbackInfo ci) {
        // When handlePress returns false, the original onPressed runs as usual.
        if (GravityFlight.handlePress(skill, entity, keyIndex)) ci.cancel();
    }

    @Inject(method = "onForgetSkill", at = @At("HEAD"))
    private void tensuraRebalanced$forget(ManasSkillInstance skill, LivingEntity entity, CallbackInfo ci) {
        // This runs before the original forget logic, and non-player entities are skipped.
        if (entity instanceof Player player) GravityFlight.stop(player);
    }
}
