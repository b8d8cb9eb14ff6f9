/*
 * Disables talents while Codex progression is off and leaves stored talent data alone. level, the
 * points query and adminAddPoints answer 0, tick is swapped for a single Talent.apply call, and
 * onXp, buy, reset, adminReset and adminMax return at once. With progression on, every hook lets
 * the original code run.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.simplygray.tensuraaddon.codex.Talent;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps stored talent levels/points while all talent point earning/spending and effects are disabled. */
@Mixin(targets = "com.simplygray.tensuraaddon.codex.Talent", remap = false)
public abstract class MixinCodexTalents {
    @Inject(method = "level", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$inactive(CallbackInfoReturnable<Integer> returnable) {
        if (!CodexProgression.enabled()) {
            returnable.setReturnValue(0);
        }
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$cleanup(ServerPlayer player, CallbackInfo info) {
        if (!CodexProgression.enabled()) {
            // Talent.apply still runs before the cancel, so the tick's apply step happens while
            // level is answering 0.
            Talent.apply(player);
            info.cancel();
        }
    }

    @Inject(method = {"onXp", "buy", "reset", "adminReset", "adminMax"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo info) {
        if (!CodexProgression.enabled()) {
            info.cancel();
        }
    }

    /**
     * The points target gives a full descriptor, picking the overload that takes only a
     * ServerPlayer and returns int; any other overload of points is left alone.
     */
    @Inject(method = {"points(Lnet/minecraft/server/level/ServerPlayer;)I", "adminAddPoints"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noPoints(CallbackInfoReturnable<Integer> returnable) {
        if (!CodexProgression.enabled()) {
            returnable.setReturnValue(0);
        }
    }
}
