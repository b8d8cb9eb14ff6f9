/*
 * Wraps the hold, magicule cost and release callbacks of two cultivation skills so that they run
 * under ManipulationChannels. On hold, a governed skill first asks ManipulationChannels.hold, and
 * a refusal releases the skill and ends the hold. On the server, the skill's own hold logic runs
 * at most once per game tick, using a tick count derived from world time. Afterwards the channel
 * is refreshed on success or stopped on failure. The skill's magicule cost is replaced by
 * nativeCost, and release stops the channel before the skill's own release logic runs.
 */
package com.chad.tensurarebalance.mortal_cultivation.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.TensuraProjectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "com.mortal_cultivation.ability.skill.extra.MyriadSwordsSkill",
        "com.mortal_cultivation.ability.skill.intrinsic.AlchemistFireSkill"
}, remap = false)
public abstract class MixinCultivationAttackChannelBudget {
    @WrapMethod(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;I)Z",
            remap = false)
    private boolean tensuraRebalanced$boundedHold(
            ManasSkillInstance instance,
            LivingEntity entity,
            int ticks,
            Operation<Boolean> original
    ) {
        boolean governed = ManipulationChannels.applies(instance, entity);
        int callbackTicks = ticks;
        if (governed) {
            if (!ManipulationChannels.hold(instance, entity, ticks, 0)) {
                ((Skill) (Object) this).onRelease(instance, entity, ticks, 0, 0);
                return false;
            }
            if (!entity.level().isClientSide()) {
                // The overworld clock gives every dimension the same time, so the once-per-tick
                // check stays consistent. The entity's own level time is used only when there is
                // no server.
                long levelTime = entity.getServer() == null
                        ? entity.level().getGameTime()
                        : entity.getServer().overworld().getGameTime();
                // Run the original hold callback at most once per game tick.
                CompoundTag tag = instance.getOrCreateTag();
                String callbackTag = "trb.cultivation_callback_tick";
                // A second call in the same tick returns true without running the skill again, so
                // the hold stays active without repeating its effect.
                if (tag.contains(callbackTag) && tag.getLong(callbackTag) == levelTime) {
                    return true;
                }
                tag.putLong(callbackTag, levelTime);
                // floorMod keeps the value in 0..1199, so the int cast cannot overflow. For
                // example, a levelTime of 2450 gives 50.
                callbackTicks = (int) Math.floorMod(levelTime, 1_200L);
            }
        }
        // Ungoverned skills and client-side calls pass the caller's real tick count here.
        boolean result = original.call(instance, entity, callbackTicks);
        if (governed && !entity.level().isClientSide()) {
            // CompoundTag.getInt returns 0 when the key is absent. If no entity matches that id,
            // the instanceof check below fails.
            Entity boundEntity = entity.level().getEntity(instance.getOrCreateTag().getInt("BreathEntity"));
            // Only the fire-breath projectile owned by this entity is rebound. It is matched by
            // full class name rather than by type.
            if (result && boundEntity instanceof TensuraProjectile projectile
                    && projectile.getOwner() == entity
                    && boundEntity.getClass().getName().equals(
                    "com.mortal_cultivation.entity.breath.AlchemistFireBreathEntity")) {
                projectile.setSkill(instance);
                projectile.setMode(0);
            }
            if (result) {
                ManipulationChannels.refreshed(instance, entity);
            } else {
                ManipulationChannels.stop(instance, entity);
            }
        }
        return result;
    }

    @ModifyReturnValue(method = "magiculeCost", at = @At("RETURN"), remap = false)
    private double tensuraRebalanced$directAccount(
            double cost,
            LivingEntity entity,
            ManasSkillInstance instance
    ) {
        return ManipulationChannels.nativeCost(instance, entity, cost);
    }

    @Inject(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$recoverOnRelease(
            ManasSkillInstance instance,
            LivingEntity entity,
            int heldTicks,
            CallbackInfo ci
    ) {
        ManipulationChannels.stop(instance, entity);
    }
}
