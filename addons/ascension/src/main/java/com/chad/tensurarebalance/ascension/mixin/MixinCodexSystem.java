/*
 * Switches off the System layer while Codex progression is disabled by hooking the head of static
 * methods on PlayerSystem. role answers 0 and domainOn answers false. tickPlayer is replaced by a
 * single PlayerSystem.applyStats call for that player. Experience, stat spending, job change, army
 * action, arise and absorb return early without effect.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.simplygray.tensuraaddon.handler.PlayerSystem;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Clears System stat effects and freezes System progression, including Arise/Absorb. */
@Mixin(targets = "com.simplygray.tensuraaddon.handler.PlayerSystem", remap = false)
public abstract class MixinCodexSystem {
    @Inject(method = "role", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$off(CallbackInfoReturnable<Integer> returnable) {
        if (!CodexProgression.enabled()) {
            returnable.setReturnValue(0);
        }
    }

    @Inject(method = "domainOn", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$noDomain(CallbackInfoReturnable<Boolean> returnable) {
        if (!CodexProgression.enabled()) {
            returnable.setReturnValue(false);
        }
    }

    @Inject(method = "tickPlayer", at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$cleanup(ServerPlayer player, CallbackInfo info) {
        if (!CodexProgression.enabled()) {
            // applyStats is called before cancelling, so the stat refresh still happens each time
            // tickPlayer would have run, while role is answering 0.
            PlayerSystem.applyStats(player);
            info.cancel();
        }
    }

    @Inject(method = {"addExp", "spendStat", "jobChange", "armyAction", "arise", "absorb"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$freeze(CallbackInfo info) {
        if (!CodexProgression.enabled()) {
            info.cancel();
        }
    }
}
