/*
 * Cancels onActivateAbility at its start for the listed races whenever
 * RaceBalanceRules.blockBirthFlight refuses this race and entity, so none of the activation body
 * runs. @Pseudo lets the mixin load when some of these addon classes are absent.
 */
package com.chad.tensurarebalanced.mixin;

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
 * Blocks the birth-flight ability activation of these races when the
 * race balance rules say so; cancelled at HEAD before any state change.
 */
@Pseudo
@Mixin(targets = {
        "io.github.manasmods.tensura.race.demon.LesserDaemonRace",
        "com.github.hvnbael.trnightmare.main.races.dragonrace.LesserDragonRace",
        "io.github.Memoires.mysticism.race.dragonoid.DragonoidRace",
        "io.github.Memoires.mysticism.race.angel.LesserAngelRace",
        "io.github.Memoires.mysticism.race.elemental.LesserElementalRace"
}, remap = false)
public abstract class MixinBirthFlightAbility {

    @Inject(method = "onActivateAbility", at = @At("HEAD"), remap = false, cancellable = true)
    private void tensuraRebalanced$flightMinimum(ManasRaceInstance instance, LivingEntity entity, CallbackInfo ci) {
        // The cast through Object lets the mixin instance be passed as the ManasRace it is applied
        // to.
        if (RaceBalanceRules.blockBirthFlight((ManasRace) (Object) this, entity)) ci.cancel();
    }
}
