/*
 * Reworks the wind manipulation skill with the same channel hooks as water manipulation. Sneaking
 * stops an active channel and lets the native press or hold run. Non-sneaking presses and holds
 * that the channel applies to are gated by ManipulationChannels, and the native onHeld result then
 * refreshes or stops the channel. Breath damage spawned inside onHeld goes through
 * ManipulationChannels.damage. Pricing differs from water: players outside the channel pay at
 * least a floor taken from their max magicule, non-players keep the native cost, and the knock
 * force of the sphere fired on press is clipped.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wind Manipulation as a channel, plus a capped sphere knockback.
 *
 * <p>Sneaking, or a player the channel does not apply to, pays a raised minimum cost instead
 */
@Mixin(targets = "io.github.manasmods.tensura.ability.skill.extra.WindManipulationSkill", remap = false)
public abstract class MixinWindManipulationBalance {

    @ModifyReturnValue(method = "getMagiculeCost", at = @At("RETURN"), remap = false)
    private double tensuraRebalanced$cost(double vanilla, LivingEntity living, ManasSkillInstance instance, int slot) {
        // Non-players skip both the floor and the channel pricing.
        if (!(living instanceof Player)) return vanilla;
        if (living.isShiftKeyDown() || !ManipulationChannels.applies(instance, living)) {
            double max = living.getAttributeValue(TensuraAttributes.MAX_MAGICULE);
            // Sneaking sets the floor at 1% of max magicule but never below 400, and a channel
            // that does not apply sets it at 4% but never below 200. Example: a max of 50,000
            // gives 500 when sneaking and 2,000 otherwise, while a max of 10,000 gives 400 in both
            // cases.
            double burst = living.isShiftKeyDown() ? Math.max(400.0D, max * 0.01D) : Math.max(200.0D, max * 0.04D);

            // The floor only raises the cost; a native cost above it is kept.
            return Math.max(vanilla, burst);
        }

        // Only a non-sneaking player whom the channel applies to reaches the channel pricing.
        return ManipulationChannels.nativeCost(instance, living, vanilla);
    }

    // Caps the knock force of the wind sphere spawned on press
    @ModifyArg(method = "onPressed",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/entity/projectile/magic/WindSphereProjectile;setKnockForce(F)V"),
            index = 0, remap = false)
    private float tensuraRebalanced$sphereKnockback(float force) {
        // Example: a native force of 1.2 becomes 0.60, while 0.4 stays 0.4.
        return Math.min(force, 0.60F);
    }

    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$press(ManasSkillInstance instance, LivingEntity living,
                                         int keyCode, int state, CallbackInfo callback) {
        // Shift stops a running channel and returns without cancelling, so the native onPressed
        // still runs and fires its sphere.
        if (living.isShiftKeyDown()) {
            if (ManipulationChannels.active(instance, living)) ManipulationChannels.stop(instance, living);
            return;
        }

        // Where the channel does not apply, the native press runs untouched and the cost hook's 4%
        // floor prices it.
        if (!ManipulationChannels.applies(instance, living)) return;
        // A false from press cancels the native onPressed for this press.
        if (!ManipulationChannels.press(instance, living, state)) callback.cancel();
    }

    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$hold(ManasSkillInstance instance, LivingEntity living,
                                        int tick, int state, CallbackInfoReturnable<Boolean> callback) {
        // The shift check repeats on every held tick, so sneaking mid-hold ends the channel.
        if (living.isShiftKeyDown()) {
            if (ManipulationChannels.active(instance, living)) ManipulationChannels.stop(instance, living);
            return;
        }

        if (!ManipulationChannels.applies(instance, living)) return;
        // Setting a return value on this cancellable HEAD hook ends onHeld at once with false.
        if (!ManipulationChannels.hold(instance, living, tick, state)) callback.setReturnValue(false);
    }

    // The skill's own onHeld result decides: true refreshes the channel, false stops an active one
    @Inject(method = "onHeld", at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$nativeStop(ManasSkillInstance instance, LivingEntity living,
                                              int tick, int state, CallbackInfoReturnable<Boolean> callback) {
        // The stop is guarded by active, so a channel that is not running is not stopped again.
        if (callback.getReturnValueZ()) ManipulationChannels.refreshed(instance, living);
        else if (ManipulationChannels.active(instance, living)) ManipulationChannels.stop(instance, living);
    }

    /**
     * Only the damage argument is swapped for the channel-scaled value; every other argument
     * reaches spawnBreathEntity as given.
     */
    @WrapOperation(method = "onHeld",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;spawnBreathEntity(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;FLio/github/manasmods/tensura/ability/TensuraSkill;I)Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;"),
            remap = false)
    private BreathEntity tensuraRebalanced$damage(EntityType<? extends BreathEntity> type, LivingEntity living,
                                                  ManasSkillInstance instance, float damage, TensuraSkill skill, int index,
                                                  Operation<BreathEntity> original) {
        return original.call(type, living, instance, ManipulationChannels.damage(instance, living, damage), skill, index);
    }
}
