/*
 * Freezes Codex research while progression is off: tick, research, setFree, checkAwaken and
 * onLogin are cancelled at their start, so none of their code runs and saved research stays as it
 * was.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** HEAD-cancels research progression only; stored research is not modified. */
@Mixin(targets = "com.simplygray.tensuraaddon.codex.CodexResearch", remap = false)
public abstract class MixinCodexResearch {
    @Inject(method = {"tick", "research", "setFree", "checkAwaken", "onLogin"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo info) {
        // info.cancel() works only because the injection is marked cancellable.
        if (!CodexProgression.enabled()) {
            info.cancel();
        }
    }
}
