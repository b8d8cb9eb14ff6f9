/*
 * Turns off Modifier progression and bonuses while Codex progression is disabled by hooking the
 * head of five static methods: on answers false, strain and title answer 0, and toggle and
 * tickMilestones return early. When progression is enabled, every hook falls through and the
 * original method runs.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Disables Modifier progression and bonuses without touching stored data. */
@Mixin(targets = "com.simplygray.tensuraaddon.codex.Modifier", remap = false)
public abstract class MixinCodexModifiers {
    @Inject(method = "on", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$off(CallbackInfoReturnable<Boolean> returnable) {
        if (!CodexProgression.enabled()) {
            // setReturnValue also cancels the call, so the original body never runs.
            returnable.setReturnValue(false);
        }
    }

    @Inject(method = {"strain", "title"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noBonus(CallbackInfoReturnable<Integer> returnable) {
        if (!CodexProgression.enabled()) {
            // Zero is returned in place of the real result; the stored data itself is not written.
            returnable.setReturnValue(0);
        }
    }

    @Inject(method = {"toggle", "tickMilestones"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo info) {
        if (!CodexProgression.enabled()) {
            info.cancel();
        }
    }
}
