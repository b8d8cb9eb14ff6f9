package com.chad.tensurarebalanced.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Monkey-race attack-damage rebalance. After each targeted {@code MonkeyRaceConfig$*}
 * config is constructed, its {@code baseAttackDamage} is replaced by a fixed value
 * chosen by the simple class name:
 * <pre>
 *   RedButtockedHorseMonkey     7
 *   ImmortalApe                 8
 *   EnlightenedStoneMonkey     10
 *   SixEaredMacaque            11
 *   SunWukong                  12
 *   SoundwaveImmortalApe       12
 *   CosmicMindApe              14
 *   SunWukongHeavenlyEqual     15
 *   SunWukongVictoriousBuddha  17
 * </pre>
 *
 * <p>Pseudo mixin: the target mod is optional and not on the compile path.
 */
@Pseudo
@Mixin(targets = {
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$RedButtockedHorseMonkey",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$ImmortalApe",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$EnlightenedStoneMonkey",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SixEaredMacaque",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SunWukong",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SoundwaveImmortalApe",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$CosmicMindApe",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SunWukongHeavenlyEqual",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SunWukongVictoriousBuddha"
}, remap = false)
public abstract class MixinMonkeyBalanceConfig {

    // Every targeted config class must declare this public double field for the shadow to bind.
    @Shadow(remap = false) public double baseAttackDamage;

    // Runs at RETURN of the no-arg constructor, so it overwrites whatever value that constructor
    // assigned. Other constructors are not hooked.
    @Inject(method = "<init>()V", at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$balanceMonkeyAttack(CallbackInfo ci) {
        // At runtime getClass() is the targeted class, so the simple name is the nested name. For
        // example, MonkeyRaceConfig$SunWukong yields "SunWukong".
        String name = getClass().getSimpleName();
        // The case names must match the @Mixin targets list exactly; a name with no case keeps its
        // value.
        baseAttackDamage = switch (name) {
            case "RedButtockedHorseMonkey"      -> 7.0;
            case "ImmortalApe"                  -> 8.0;
            case "EnlightenedStoneMonkey"       -> 10.0;
            case "SixEaredMacaque"              -> 11.0;
            case "SunWukong"                    -> 12.0;
            case "SoundwaveImmortalApe"         -> 12.0;
            case "CosmicMindApe"                -> 14.0;
            case "SunWukongHeavenlyEqual"       -> 15.0;
            case "SunWukongVictoriousBuddha"    -> 17.0;
            // Any unmatched class, including a subclass of a target, keeps the value its
            // constructor set.
            default                             -> baseAttackDamage;
        };
    }
}
