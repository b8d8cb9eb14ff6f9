/*
 * Raises the EP share of ordinary kills handled by Tensura's death handler. The death callback is
 * run inside a NormalKillContext for the dead entity. When that context is active for the same
 * entity, gainEPEntity multiplies its normal kill rate by the configured base kill multiplier
 * before the original runs.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.eponkill.NormalKillContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.architectury.event.EventResult;

import io.github.manasmods.tensura.handler.DeathHandler;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Binds a {@link NormalKillContext} around the death handler's kill callback and
 * scales the EP gained within it by the configured base kill multiplier.
 */
@Mixin(value = DeathHandler.class, remap = false, priority = 1100)
public abstract class MixinDeathHandlerEpSplit {

    @WrapMethod(method = "Lio/github/manasmods/tensura/handler/DeathHandler;" +
            "lambda$init$1(Lnet/minecraft/world/entity/LivingEntity;" +
            "Lnet/minecraft/world/damagesource/DamageSource;)" +
            "Ldev/architectury/event/EventResult;", remap = false)
    private static EventResult trb$normalKillScope(LivingEntity dead, DamageSource source,
                                                   Operation<EventResult> original) {
        // Everything the original callback does runs inside the context for this dead entity.
        return NormalKillContext.run(dead, () -> original.call(dead, source));
    }

    @WrapMethod(method = "gainEPEntity(Lnet/minecraft/world/entity/LivingEntity;" +
            "Lnet/minecraft/world/entity/LivingEntity;D)V", remap = false)
    private static void trb$personalNormalKillRate(LivingEntity dead, LivingEntity receiver,
                                                   double normalKillRate, Operation<Void> original) {
        if (NormalKillContext.active(dead)) {
            // For example, a rate of 0.5 with a multiplier of 2 reaches the original as 1.0. Calls
            // made outside the context pass the rate through unchanged.
            normalKillRate *= ProgressionConfig.baseKillMultiplier();
        }
        original.call(dead, receiver, normalKillRate);
    }
}
