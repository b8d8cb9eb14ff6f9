package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.handler.DeathHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = DeathHandler.class, remap = false, priority = 1100)
public abstract class MixinDeathHandlerEpSplit {
    /**
     * require and allow of 1 demand exactly one gainEPEntity call site in this lambda. Any other
     * count fails at load.
     */
    @WrapOperation(
            method = "lambda$init$1(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)Ldev/architectury/event/EventResult;",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/handler/DeathHandler;gainEPEntity(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;D)V"),
            require = 1, allow = 1)
    private static void tensuraRebalanced$shareBaseKillEp(LivingEntity source, LivingEntity target, double base, Operation<Void> gainEp) {
        // Only the EP amount is scaled. With base 100 and a multiplier of 0.5, the killer gains
        // 50.
        gainEp.call(source, target, base * ProgressionConfig.baseKillMultiplier());
    }
}
