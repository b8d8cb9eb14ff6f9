package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.gates.AttackSpeedClamp;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.config.race.RaceConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps the {@code RaceConfig.Default.getAttackSpeed()} call inside the companion's
 * {@code NightmareDefaultRace.applyDefaultAttributeModifiers} and passes the value
 * through {@link AttackSpeedClamp#clamp}.
 *
 * <p>Pseudo mixin: the companion is optional and not on the compile path.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.races.NightmareDefaultRace",
        remap = false)
public abstract class MixinNightmareDefaultRaceAttackSpeed {

    /**
     * Only the returned attack speed changes; the original getter is still called and other
     * attributes are untouched.
     */
    @WrapOperation(
            method = "applyDefaultAttributeModifiers()V",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/tensura/config/race/RaceConfig$Default;"
                              + "getAttackSpeed()D"),
            remap = false)
    private double tensuraRebalanced$clampAttackSpeed(RaceConfig.Default rc,
                                                      Operation<Double> original) {
        // Every matched getAttackSpeed call in that method has its value clamped.
        return AttackSpeedClamp.clamp(original.call(rc));
    }
}
