package com.chad.tensurarebalanced.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reaches the template builder of races on the older template code, which are no DefaultRace:
 * Mortal Cultivation's monkey races build their attribute templates from their config once, when
 * the race is made. RaceBalanceTemplates calls it so the templates follow the current config
 * before saved modifiers are migrated.
 */
@Pseudo
@Mixin(targets = "com.mortal_cultivation.race.MonkeyRace", remap = false)
public interface LegacyRaceTemplatesAccess {

    @Invoker(value = "initializeTemplates", remap = false)
    void tensuraRebalanced$initializeTemplates();
}
