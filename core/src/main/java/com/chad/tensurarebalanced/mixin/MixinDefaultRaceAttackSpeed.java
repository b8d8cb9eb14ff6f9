/*
 * Intercepts the attack-speed value that DefaultRace.applyDefaultAttributeModifiers reads from its
 * race config and substitutes AttackSpeedClamp.clamp of that value, so the attribute modifiers are
 * built from the clamped number instead of the raw config setting.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.gates.AttackSpeedClamp;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps the {@code Default.getAttackSpeed()} config read in
 * {@code applyDefaultAttributeModifiers} and passes the value through
 * {@link AttackSpeedClamp#clamp}.
 */
@Mixin(value = DefaultRace.class, remap = false)
public abstract class MixinDefaultRaceAttackSpeed {

    @WrapOperation(
            method = "applyDefaultAttributeModifiers()V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/config/race/RaceConfig$Default;getAttackSpeed()D"),
            remap = false
    )
    private double tensuraRebalanced$clampAttackSpeed(RaceConfig.Default config, Operation<Double> original) {
        // The original getter still runs, so the config is read as before and only the value
        // handed back to the caller is clamped.
        return AttackSpeedClamp.clamp(original.call(config));
    }
}
