package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.progression.DeathPenalty;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scales the victim's base max EP read by {@code DeathHandler.gainEPEntity} by the victim's
 * {@link com.chad.tensurarebalanced.progression.DeathPenalty} fraction relative to the {@code EP_DEATH_PENALTY}
 * game rule percentage. A non-positive game rule value leaves vanilla alone.
 */
@Mixin(value = DeathHandler.class, remap = false)
public abstract class MixinTieredPvpRewardCap {
    @WrapOperation(method = "gainEPEntity",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;getBaseMaxEP(Lnet/minecraft/world/entity/LivingEntity;)D"), require = 1)
    private static double tensuraRebalanced$cap(LivingEntity living, Operation<Double> call) {
        double maxEp = call.call(living);
        int penaltyPercent = living.level().getGameRules().getInt(TensuraGameRules.EP_DEATH_PENALTY);
        // This rescales from the game rule percent to the victim's own fraction. For example,
        // maxEp 1000, fraction 0.05 and rule 10 give 1000 × 0.05 × 100 / 10 = 500. A rule of 0 or
        // less returns maxEp and avoids dividing by zero.
        return penaltyPercent <= 0 ? maxEp : maxEp * DeathPenalty.fraction(living) * 100.0 / penaltyPercent;
    }
}
