/*
 * Cancels the lesser dragon race's ability activation whenever the race balance rules block flight
 * for that entity.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.race.dragonrace.LesserDragonRace", remap = false)
public abstract class MixinBirthFlightAbilityTrnightmare {
    @Inject(method = "onActivateAbility", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$flightMinimum(ManasRaceInstance instance, LivingEntity entity, CallbackInfo info) {
        // The cast through Object is needed because this mixin class is not declared as a
        // ManasRace; at run time, this is the race instance. Cancelling at HEAD skips the entire
        // onActivateAbility method, not just its flight part.
        if (RaceBalanceRules.blockBirthFlight((ManasRace) (Object) this, entity)) {
            info.cancel();
        }
    }
}
