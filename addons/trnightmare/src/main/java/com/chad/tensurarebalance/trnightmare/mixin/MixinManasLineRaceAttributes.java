/*
 * Limits the attack speed that the Manas line race bridge reads from its default race config.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.gates.AttackSpeedClamp;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.config.race.RaceConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.race.custom.Manas.ManasLineRaceAttributes$Bridge", remap = false)
public abstract class MixinManasLineRaceAttributes {
    /**
     * Only the getAttackSpeed call made inside this apply overload is wrapped; the config object
     * itself is not changed.
     */
    @WrapOperation(
            method = "apply(Lio/github/manasmods/tensura/race/template/DefaultRace;Lio/github/manasmods/tensura/config/race/RaceConfig$Default;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/config/race/RaceConfig$Default;getAttackSpeed()D"
            ),
            remap = false
    )
    private static double tensuraRebalanced$clampAttackSpeed(RaceConfig.Default config,
            Operation<Double> operation) {
        // The original getter still runs, and AttackSpeedClamp then bounds its result before apply
        // uses it.
        return AttackSpeedClamp.clamp(operation.call(config));
    }
}
