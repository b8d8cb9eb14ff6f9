/*
 * Mixin that overrides the max health and attack reported by five addon race config classes. It
 * picks fixed numbers by the runtime class's simple name. Both hooks run at RETURN, so the stock
 * value is computed first. A class whose simple name is not listed keeps that stock value. @Pseudo
 * lets this load when those addons are absent.
 */
package com.chad.tensurarebalanced.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stat balance: replaces the max health and attack returned by the listed addon race
 * configs, chosen by the config class's simple name.
 */
@Pseudo
@Mixin(targets = {
    "com.github.b4ndithelps.tennogamenolife.config.race.DragoniaRaceConfig$LesserDragonia",
    "com.github.b4ndithelps.tennogamenolife.config.race.DwarfRaceConfig$VeiguDorauvuniru",
    "com.github.b4ndithelps.tennogamenolife.config.race.DwarfRaceConfig$RoniDorauvuniru",
    "com.github.b4ndithelps.tennogamenolife.config.race.DwarfRaceConfig$Ocain",
    "org.crypticdev.stextras.config.race.KoboldConfig$KoboldChieftain"
}, remap = false)
public abstract class MixinRaceBalanceBodyConfig {

    // For example, Ocain always reports 980.0 max health, whatever its own config holds.
    @Inject(method = "getMaxHealth()D", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$balanceHealth(CallbackInfoReturnable<Double> cir) {
        // For a nested class such as DwarfRaceConfig$Ocain, getSimpleName gives only Ocain. A
        // subclass of a target would have its own name and fall to the default.
        final double target = switch (this.getClass().getSimpleName()) {
            case "LesserDragonia" -> 40.0;
            case "VeiguDorauvuniru" -> 280.0;
            case "RoniDorauvuniru" -> 580.0;
            case "Ocain" -> 980.0;
            case "KoboldChieftain" -> 430.0;
            // The default passes the stock value back, so setReturnValue below leaves the result
            // unchanged.
            default -> cir.getReturnValue();
        };
        cir.setReturnValue(target);
    }

    @Inject(method = "getAttack()D", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$balanceAttack(CallbackInfoReturnable<Double> cir) {
        // This uses the same name table as health, with one attack value for each listed class,
        // for example KoboldChieftain gets 4.0.
        final double target = switch (this.getClass().getSimpleName()) {
            case "LesserDragonia" -> 2.0;
            case "VeiguDorauvuniru" -> 3.0;
            case "RoniDorauvuniru" -> 6.0;
            case "Ocain" -> 8.0;
            case "KoboldChieftain" -> 4.0;
            default -> cir.getReturnValue();
        };
        cir.setReturnValue(target);
    }

}
