package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.party.PartyEpSplit;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.handler.DeathHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scales the EP handed to the single {@code gainEPEntity} call inside
 * TenSura's kill lambda by {@code ProgressionConfig.baseKillMultiplier()},
 * and hands it through the party EP split.
 */
@Mixin(value = DeathHandler.class, remap = false,
        priority = 1100)
public abstract class MixinDeathHandlerEpSplit {

    /**
     * require = 1 with allow = 1 makes the mixin fail to apply unless exactly one gainEPEntity
     * call matches in this lambda. A second call site then surfaces as an error instead of being
     * silently left unscaled.
     */
    @WrapOperation(
            method = "lambda$init$1(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)Ldev/architectury/event/EventResult;",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/handler/DeathHandler;gainEPEntity(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;D)V",
                    remap = false),
            require = 1, allow = 1, remap = false
    )
    private static void tensuraRebalanced$shareBaseKillEp(LivingEntity entity, LivingEntity receiver, double ep,
                                                          Operation<Void> original) {
        // The EP amount is scaled, then paid to the receiver, or also to the receiver's party.
        // Example: 50 EP with a multiplier of 0.5 hands 25 to a receiver without a party.
        PartyEpSplit.pay(receiver, entity, ep * ProgressionConfig.baseKillMultiplier(),
                (member, rate) -> original.call(entity, member, rate));
    }
}
