/*
 * Makes the Alchemist skill config default respectMobGriefing to true by assigning it after the
 * constructor returns. @Pseudo lets the mixin name its target by string, so that class need not be
 * present at build time.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.config.ability.skill.AlchemistConfig",
        remap = false)
public abstract class MixinAlchemistDefaults {

    @Shadow
    public boolean respectMobGriefing;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void tensuraRebalanced$defaults(CallbackInfo ci) {
        this.respectMobGriefing = true;
    }
}
