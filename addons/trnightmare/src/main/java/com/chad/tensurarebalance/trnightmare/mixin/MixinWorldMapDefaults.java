package com.chad.tensurarebalance.trnightmare.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lowers the default values of Nightmare's WorldMap config: travel range,
 * magicule cost per block, arrow rain counts and cooldowns, and map chunk
 * radius. Pseudo mixin: when Nightmare isn't installed the inner class never
 * loads and this is a no-op.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.config.ability.skill.NightmareUltSkillConfig$WorldMap", remap = false)
public abstract class MixinWorldMapDefaults {

    @Shadow public double magiculePerBlockMotion;
    @Shadow public double motionRange;
    @Shadow public int rainMinArrows;
    @Shadow public int rainMaxArrows;
    @Shadow public int rainCooldown;
    @Shadow public int rainCooldownMastered;
    @Shadow public int mapChunkRadius;

    /**
     * Runs at the constructor's RETURN, after its field initialisers, so these values replace
     * Nightmare's defaults. Anything assigned later still overrides them.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void tensuraRebalanced$defaults(CallbackInfo ci) {
        motionRange = 128.0D;
        magiculePerBlockMotion = 5.0D;
        // rainMinArrows must stay at or below rainMaxArrows.
        rainMinArrows = 8;
        rainMaxArrows = 12;
        rainCooldown = 16;
        rainCooldownMastered = 12;
        mapChunkRadius = 24;
    }
}
