package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.gates.AttackSpeedClamp;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.config.race.RaceConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Clamps the attack speed that the Manas-Line race {@code Bridge.apply} reads from
 * {@code RaceConfig.Default.getAttackSpeed()} via {@link AttackSpeedClamp#clamp}.
 *
 * <p>{@code @Pseudo}: dormant unless the mod providing the Bridge is installed.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.races.custom.Manas.ManasLineRaceAttributes$Bridge", remap = false)
public abstract class MixinManasLineRaceAttributes {

    /**
     * The handler is static because Bridge.apply is. No ordinal is given, so every getAttackSpeed
     * read in apply is clamped.
     */
    @WrapOperation(
            method = "apply(Lio/github/manasmods/tensura/race/template/DefaultRace;"
                    + "Lio/github/manasmods/tensura/config/race/RaceConfig$Default;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/config/race/RaceConfig$Default;getAttackSpeed()D"),
            remap = false
    )
    private static double tensuraRebalanced$clampAttackSpeed(RaceConfig.Default config,
                                                             Operation<Double> original) {
        // Only the value apply receives is clamped; the config and other readers of getAttackSpeed
        // still see the original.
        return AttackSpeedClamp.clamp(original.call(config));
    }
}
