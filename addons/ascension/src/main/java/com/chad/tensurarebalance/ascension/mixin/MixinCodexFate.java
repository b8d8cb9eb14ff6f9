/*
 * Cancels the journal's add, tick and onKill methods at their start whenever Codex progression is
 * off, so no new Fate is earned while stored tallies keep their values.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Leaves existing Fate tallies untouched; only new earning is disabled. */
@Mixin(targets = "com.simplygray.tensuraaddon.codex.FateJournal", remap = false)
public abstract class MixinCodexFate {
    @Inject(method = {"add", "tick", "onKill"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo info) {
        // The flag is read on every call rather than cached, so each call follows the current
        // config value.
        if (!CodexProgression.enabled()) {
            info.cancel();
        }
    }
}
