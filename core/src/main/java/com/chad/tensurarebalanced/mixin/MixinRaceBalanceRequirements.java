/*
 * Mixin on three addon race classes that replaces the evolution requirement map they return with
 * the result of RaceBalanceRules.ordinaryRequirements. The stock map is built first and handed
 * over together with the race itself. @Pseudo lets the mixin load when those addon races are
 * absent.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RaceBalanceRules;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ordinary-EP requirements: the evolution requirements of the listed addon races are
 * passed through {@link RaceBalanceRules#ordinaryRequirements}.
 */
@Pseudo
@Mixin(targets = {
    "com.simplygray.tensuraaddon.race.undead.DullahanRace",
    "com.simplygray.tensuraaddon.race.undead.LichRace",
    "com.github.hvnbael.trnightmare.main.races.chimerarace.ChimeraLordRace"
}, remap = false)
public abstract class MixinRaceBalanceRequirements {

    // Injecting at RETURN means the rules always see the fully built stock map, and their result
    // becomes the only value callers get.
    @Inject(method = "getEvolutionRequirements", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$ordinaryEp(
        final ManasRaceInstance instance,
        final LivingEntity entity,
        final CallbackInfoReturnable<Map<EvolutionRequirement, Float>> cir
    ) {
        // The cast through Object is needed because the mixin class is not statically a ManasRace.
        // At runtime, this is the addon race whose requirements are being asked for.
        cir.setReturnValue(
            RaceBalanceRules.ordinaryRequirements((ManasRace) (Object) this, cir.getReturnValue())
        );
    }
}
