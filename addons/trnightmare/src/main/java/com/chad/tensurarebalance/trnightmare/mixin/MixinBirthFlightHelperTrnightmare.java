/*
 * Applies the same flight block to the raceAbility method of several trnightmare races, cancelling
 * it whenever the race balance rules block flight for that player.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Each listed race gets the same HEAD hook, so each must have a raceAbility(Player) method for it
 * to apply.
 */
@Pseudo
@Mixin(targets = {
        "com.github.hvnbael.trnightmare.race.extendedraces.enroki.ApewolfRace",
        "com.github.hvnbael.trnightmare.race.magiraces.origindragon.OriginDragonRace",
        "com.github.hvnbael.trnightmare.race.souleaterraces.DeathMeisterRace",
        "com.github.hvnbael.trnightmare.race.souleaterraces.MeisterRace",
        "com.github.hvnbael.trnightmare.race.souleaterraces.SoulWitchRace",
        "com.github.hvnbael.trnightmare.race.souleaterraces.WeaponRace"
}, remap = false)
public abstract class MixinBirthFlightHelperTrnightmare {
    @Inject(method = "raceAbility", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$flightStage(Player player, CallbackInfo info) {
        // A block cancels the whole raceAbility call at its start, including anything else it
        // would do for that race.
        if (RaceBalanceRules.blockBirthFlight((ManasRace) (Object) this, player)) {
            info.cancel();
        }
    }
}
