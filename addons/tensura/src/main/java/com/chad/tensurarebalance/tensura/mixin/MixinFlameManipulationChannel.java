/*
 * Routes Flame Manipulation through ManipulationChannels whenever ManipulationChannels.applies
 * accepts the skill and caster. Hooks at the head of press and hold let the channel veto the
 * original handlers. A return hook keeps the channel state in step with whether onHeld keeps
 * going, and the breath spawn call has its damage argument replaced.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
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

@Mixin(targets = "io.github.manasmods.tensura.ability.skill.extra.FlameManipulationSkill", remap = false)
public abstract class MixinFlameManipulationChannel {
    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$press(ManasSkillInstance skill, LivingEntity caster, int ticksHeld,
                                         int keyIndex, CallbackInfo ci) {
        // A false result from press cancels the original onPressed. When the channel does not
        // apply, the original runs unchanged.
        if (ManipulationChannels.applies(skill, caster) && !ManipulationChannels.press(skill, caster, keyIndex)) {
            ci.cancel();
        }
    }

    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$hold(ManasSkillInstance skill, LivingEntity caster, int ticksHeld, int keyIndex,
                                        CallbackInfoReturnable<Boolean> cir) {
        if (ManipulationChannels.applies(skill, caster) && !ManipulationChannels.hold(skill, caster, ticksHeld, keyIndex)) {
            // Setting a return value on a cancellable injector makes onHeld return false at once,
            // skipping the original body.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onHeld", at = @At("RETURN"))
    private void tensuraRebalanced$nativeStop(ManasSkillInstance skill, LivingEntity caster, int ticksHeld, int keyIndex,
                                              CallbackInfoReturnable<Boolean> cir) {
        // A true result means holding continues, so the channel is refreshed. A false result stops
        // a channel that is still active and leaves an inactive one alone.
        if (cir.getReturnValueZ()) {
            ManipulationChannels.refreshed(skill, caster);
        } else if (ManipulationChannels.active(skill, caster)) {
            ManipulationChannels.stop(skill, caster);
        }
    }

    @WrapOperation(method = "spawnFlameBreath", at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;spawnBreathEntity(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;FLio/github/manasmods/tensura/ability/TensuraSkill;I)Lio/github/manasmods/tensura/entity/magic/breath/BreathEntity;"))
    private static BreathEntity tensuraRebalanced$damage(EntityType<? extends BreathEntity> type, LivingEntity caster,
                                                         ManasSkillInstance skill, float damage, TensuraSkill sourceSkill,
                                                         int stage, Operation<BreathEntity> spawn) {
        // Only the damage argument is rewritten, through ManipulationChannels.damage. Type,
        // caster, skill, source skill and stage reach the original spawn call unchanged.
        return spawn.call(type, caster, skill, ManipulationChannels.damage(skill, caster, damage), sourceSkill, stage);
    }
}
