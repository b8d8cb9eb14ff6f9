/*
 * Overrides the max health and attack values returned by four race config classes from another
 * mod. Each handler runs as the original getter returns, picks a fixed number by the runtime
 * class's simple name, and otherwise keeps the original value.
 */
package com.chad.tensurarebalance.tennogamenolife.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "com.github.b4ndithelps.tennogamenolife.config.race.DragoniaRaceConfig$LesserDragonia",
        "com.github.b4ndithelps.tennogamenolife.config.race.DwarfRaceConfig$VeiguDorauvuniru",
        "com.github.b4ndithelps.tennogamenolife.config.race.DwarfRaceConfig$RoniDorauvuniru",
        "com.github.b4ndithelps.tennogamenolife.config.race.DwarfRaceConfig$Ocain"
}, remap = false)
public abstract class MixinRaceBalanceBodyConfigTennogamenolife {

    @Inject(method = "getMaxHealth()D", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$balanceHealth(CallbackInfoReturnable<Double> returnable) {
        // getClass() is the target config class at runtime, so the simple name is the nested class
        // name; for example, DwarfRaceConfig$Ocain gives Ocain, and health becomes 980.0.
        double balanced = switch (getClass().getSimpleName()) {
            case "LesserDragonia" -> 40.0;
            case "VeiguDorauvuniru" -> 280.0;
            case "RoniDorauvuniru" -> 580.0;
            case "Ocain" -> 980.0;
            case "KoboldChieftain" -> 430.0;
            // Names not listed keep the value the original getter computed.
            default -> returnable.getReturnValue();
        };
        returnable.setReturnValue(balanced);
    }

    @Inject(method = "getAttack()D", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$balanceAttack(CallbackInfoReturnable<Double> returnable) {
        // Uses the same name lookup as health; for example, RoniDorauvuniru gets attack 6.0
        // whatever the config returned.
        double balanced = switch (getClass().getSimpleName()) {
            case "LesserDragonia" -> 2.0;
            case "VeiguDorauvuniru" -> 3.0;
            case "RoniDorauvuniru" -> 6.0;
            case "Ocain" -> 8.0;
            case "KoboldChieftain" -> 4.0;
            default -> returnable.getReturnValue();
        };
        returnable.setReturnValue(balanced);
    }
}
