/*
 * Stops subordinate commanding while Codex progression is off by cancelling command, rally,
 * onLevelTick and onDeath at their start; bound mobs are not changed, only these handlers are
 * skipped.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Disables subordinate commanding while leaving already-bound mobs as they are. */
@Mixin(targets = "com.simplygray.tensuraaddon.codex.Subordinates", remap = false)
public abstract class MixinCodexSubordinates {
    @Inject(method = {"command", "rally", "onLevelTick", "onDeath"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo info) {
        // When progression is on, the hook does nothing and the original method runs as usual.
        if (!CodexProgression.enabled()) {
            info.cancel();
        }
    }
}
