/*
 * Overwrites four Voice Cannon config fields after each construction of that config object, so the
 * new values become its defaults.
 */
package com.chad.tensurarebalance.tensura.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the default values of the Voice Cannon config.
 */
@Mixin(targets = "io.github.manasmods.tensura.config.ability.skill.CommonSkillConfig$VoiceCannon", remap = false)
public abstract class MixinVoiceCannonDefaults {
    @Shadow public double magiculeCost;
    @Shadow public int cannonDamage;
    @Shadow public int cannonDamageMastered;
    @Shadow public int cannonCooldown;

    /**
     * Injecting at TAIL runs after the constructor's own field initialisers, so these assignments
     * win over them.
     */
    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$defaults(CallbackInfo ci) {
        magiculeCost = 800;
        cannonDamage = 12;
        cannonDamageMastered = 18;
        cannonCooldown = 15;
    }
}
