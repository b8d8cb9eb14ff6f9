/*
 * Wraps each consumeClick call on a KeyMapping inside the client handler onTick. With progression
 * on, the call passes through unchanged. With it off, every queued click is consumed and false is
 * returned, so the handler sees no press.
 */
package com.chad.tensurarebalance.ascension.mixin.client;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Empties Codex key clicks without removing the existing KeyMapping object. */
@Mixin(targets = "com.simplygray.tensuraaddon.client.CodexClient", remap = false)
public abstract class MixinCodexKey {
    @WrapOperation(method = "onTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"), remap = false)
    private static boolean tensuraRebalanced$disabled(KeyMapping mapping, Operation<Boolean> operation) {
        if (CodexProgression.enabled()) {
            return operation.call(mapping);
        }
        // A single call would consume only one queued press, and the rest would fire once
        // progression is turned back on.
        while (operation.call(mapping)) {
            // Drain pending presses.
        }
        return false;
    }
}
