/*
 * Rewrites the evolution requirements of the chimera lord race through the race balance rules
 * after the race has built its own map.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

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

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.race.chimerarace.ChimeraLordRace", remap = false)
public abstract class MixinRaceBalanceRequirementsTrnightmare {
    /**
     * Injecting at RETURN means the race's own requirement map is already built and can be read
     * through getReturnValue.
     */
    @Inject(method = "getEvolutionRequirements", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$ordinaryEp(ManasRaceInstance instance, LivingEntity entity,
            CallbackInfoReturnable<Map<EvolutionRequirement, Float>> info) {
        // The result of ordinaryRequirements takes the place of the race's map entirely, so any
        // requirement the rules do not carry over is dropped.
        info.setReturnValue(RaceBalanceRules.ordinaryRequirements((ManasRace) (Object) this, info.getReturnValue()));
    }
}
