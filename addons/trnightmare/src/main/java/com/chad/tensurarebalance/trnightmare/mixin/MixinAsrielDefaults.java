/*
 * Overrides two defaults of the Asriel Dreemurr ultimate skill config, the awaken EP multiplier
 * and the fire magic fireball count. It assigns them after the constructor returns, so they
 * replace whatever the constructor set; @Pseudo lets the target be named only by string.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.config.ability.skill.NightmareUltSkillConfig$AsrielDreemurr",
        remap = false)
public abstract class MixinAsrielDefaults {

    @Shadow
    public double awakenEpMultiplier;

    @Shadow
    public int fireMagicFireballs;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void tensuraRebalanced$defaults(CallbackInfo ci) {
        this.awakenEpMultiplier = 2.5D;
        this.fireMagicFireballs = 25;
    }
}
