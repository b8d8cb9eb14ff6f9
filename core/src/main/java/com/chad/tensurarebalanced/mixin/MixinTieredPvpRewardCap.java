package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.DeathPenalty;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Every {@code getBaseMaxEP} read inside {@code DeathHandler.gainEPEntity} is scaled by the
 * entity's death penalty fraction relative to the EP death penalty game rule.
 */
@Mixin(value = DeathHandler.class, remap = false)
public abstract class MixinTieredPvpRewardCap {

    /**
     * require = 1 fails the mixin when no getBaseMaxEP call is found in gainEPEntity.
     */
    @WrapOperation(
            method = "gainEPEntity",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;"
                            + "getBaseMaxEP(Lnet/minecraft/world/entity/LivingEntity;)D"),
            require = 1)
    private static double tensuraRebalanced$cap(LivingEntity entity, Operation<Double> original) {
        double baseEp = original.call(entity);
        int penaltyPercent = entity.level().getGameRules().getInt(TensuraGameRules.EP_DEATH_PENALTY);
        // A zero or negative rule would divide by zero or flip the sign below, so the base value
        // is returned as it is.
        if (penaltyPercent <= 0) {
            return baseEp; // penalty rule off: pass through
        }
        // For example, a fraction of 0.5 with a rule of 50 gives 0.5 * 100 / 50 = 1, which leaves
        // the base EP unchanged, while a rule of 25 doubles it.
        double tierFraction = DeathPenalty.fraction(entity);
        // The fraction as a percentage, divided by the game rule's percentage.
        return baseEp * tierFraction * 100.0 / penaltyPercent;
    }
}
