/*
 * Answers false from canActivateAbility for any DefaultRace whose race and entity
 * RaceBalanceRules.blockBirthFlight refuses, skipping the method body.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes template races report their ability as not activatable while
 * the race balance rules block birth flight.
 */
@Mixin(value = DefaultRace.class, remap = false)
public abstract class MixinBirthFlightEligibility {

    @Inject(method = "canActivateAbility", at = @At("HEAD"), remap = false, cancellable = true)
    private void tensuraRebalanced$flightMinimum(ManasRaceInstance instance, LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // When not blocked, the callback sets no value and the original method decides.
        if (RaceBalanceRules.blockBirthFlight((ManasRace) (Object) this, entity)) cir.setReturnValue(false);
    }
}
