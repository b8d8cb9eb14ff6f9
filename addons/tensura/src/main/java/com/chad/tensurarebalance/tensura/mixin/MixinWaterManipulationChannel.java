/*
 * Turns the water manipulation skill into a channel whose state ManipulationChannels holds, looked
 * up by skill instance and entity. Each hook first checks sneaking. A sneaking user pays the
 * native cost, and on press or hold any active channel is stopped while the skill's own code runs
 * unchanged. Otherwise, where the channel applies, press and hold ask ManipulationChannels whether
 * to go on and cut the native handler short when it says no. After each native onHeld, its result
 * refreshes or stops the channel, and the breath damage passes through ManipulationChannels.damage
 * before the breath spawns.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Water Manipulation as a channel: pressing the key runs it as a channel; shift+key stops an active one.
 * The breath damage is scaled by the channel.
 */
@Mixin(targets = "io.github.manasmods.tensura.ability.skill.extra.WaterManipulationSkill", remap = false)
public abstract class MixinWaterManipulationChannel {

    @ModifyReturnValue(method = "getMagiculeCost", at = @At("RETURN"), remap = false)
    private double tensuraRebalanced$nativeCost(double vanilla, LivingEntity living, ManasSkillInstance instance, int slot) {
        // A sneaking user keeps the unchanged native cost; only the non-sneaking path is handed to
        // the channel pricing.
        if (living.isShiftKeyDown()) return vanilla;

        // ManipulationChannels gets the native cost as its last argument, and its result replaces
        // that cost.
        return ManipulationChannels.nativeCost(instance, living, vanilla);
    }

    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$press(ManasSkillInstance instance, LivingEntity living,
                                         int keyCode, int state, CallbackInfo callback) {
        // Shift stops a running channel, then returns without cancelling, so the skill's own
        // onPressed still runs for this press.
        if (living.isShiftKeyDown()) {
            if (ManipulationChannels.active(instance, living)) ManipulationChannels.stop(instance, living);
            return;
        }

        // Where the channel does not apply to this instance and entity, the native press runs
        // untouched.
        if (!ManipulationChannels.applies(instance, living)) return;
        // A false from press cancels the skill's onPressed, so no native work happens for this
        // press; true lets it run.
        if (!ManipulationChannels.press(instance, living, state)) callback.cancel();
    }

    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$hold(ManasSkillInstance instance, LivingEntity living,
                                        int tick, int state, CallbackInfoReturnable<Boolean> callback) {
        // Same shift handling as on press, checked again on every held tick.
        if (living.isShiftKeyDown()) {
            if (ManipulationChannels.active(instance, living)) ManipulationChannels.stop(instance, living);
            return;
        }

        if (!ManipulationChannels.applies(instance, living)) return;
        // Setting a return value on this cancellable HEAD hook ends onHeld at once, returning
        // false to its caller.
        if (!ManipulationChannels.hold(instance, living, tick, state)) callback.setReturnValue(false);
    }

    // The skill's own onHeld result decides: true refreshes the channel, false stops an active one
    @Inject(method = "onHeld", at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$nativeStop(ManasSkillInstance instance, LivingEntity living,
                                              int tick, int state, CallbackInfoReturnable<Boolean> callback) {
        // getReturnValueZ reads the boolean that onHeld is about to return; the stop is guarded by
        // active so a channel that is not running is left alone.
        if (callback.getReturnValueZ()) ManipulationChannels.refreshed(instance, living);
        else if (ManipulationChannels.active(instance, living)) ManipulationChannels.stop(instance, living);
    }

    /**
     * Only the damage argument is swapped for the channel-scaled value; type, owner, instance,
     * skill and index go through as given.
     */
    @WrapOperation(method = "waterBreath",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;spawnBreathEntity(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;FLio/github/manasmods/tensura/ability/TensuraSkill;I)Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;"),
            remap = false)
    private static BreathEntity tensuraRebalanced$damage(EntityType<? extends BreathEntity> type, LivingEntity living,
                                                         ManasSkillInstance instance, float damage, TensuraSkill skill, int index,
                                                         Operation<BreathEntity> original) {
        return original.call(type, living, instance, ManipulationChannels.damage(instance, living, damage), skill, index);
    }
}
