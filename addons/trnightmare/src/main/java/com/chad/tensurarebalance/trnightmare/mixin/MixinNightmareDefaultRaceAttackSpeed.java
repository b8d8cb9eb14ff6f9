/*
 * Limits the attack speed that the nightmare default race reads from its config when it applies
 * its default attribute modifiers.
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
@Mixin(targets = "com.github.hvnbael.trnightmare.race.NightmareDefaultRace", remap = false)
public abstract class MixinNightmareDefaultRaceAttackSpeed {
    /**
     * Wraps getAttackSpeed only where applyDefaultAttributeModifiers calls it, so other readers of
     * the config see the raw value.
     */
    @WrapOperation(
            method = "applyDefaultAttributeModifiers()V",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/config/race/RaceConfig$Default;getAttackSpeed()D"
            ),
            remap = false
    )
    private double tensuraRebalanced$clampAttackSpeed(RaceConfig.Default config,
            Operation<Double> operation) {
        // The configured value is fetched through the original call and passed through
        // AttackSpeedClamp before the modifier uses it.
        return AttackSpeedClamp.clamp(operation.call(config));
    }
}
