package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels the Lesser Daemon race ability when the race balance rules block birth flight.
 * Pseudo target, so the mixin is skipped when the class is absent.
 */
@Pseudo
@Mixin(targets = "io.github.manasmods.tensura.race.demon.LesserDaemonRace", remap = false)
public abstract class MixinBirthFlightAbilityTensura {

    /**
     * Cancelling at the head skips the whole ability, not only the flight.
     */
    @Inject(method = "onActivateAbility", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$flightMinimum(ManasRaceInstance raceInstance,
                                                  LivingEntity livingEntity,
                                                  CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a ManasRace at compile
        // time. At run time, this is the LesserDaemonRace instance.
        if (RaceBalanceRules.blockBirthFlight((ManasRace) (Object) this, livingEntity)) {
            ci.cancel();
        }
    }
}
