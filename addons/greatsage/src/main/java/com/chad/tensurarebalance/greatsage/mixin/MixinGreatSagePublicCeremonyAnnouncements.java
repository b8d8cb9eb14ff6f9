/*
 * Changes the ceremony trigger in the target watcher so the announcement goes out even when the
 * entity fails the game-rule check. The ceremony shield still depends on that check. The first
 * injection stores the real check result in a value shared across the same fire call. The second
 * injection reads that value.
 */
package com.chad.tensurarebalance.greatsage.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "dev.dedek.greatsage.server.AwakeningWatcher", remap = false)
public abstract class MixinGreatSagePublicCeremonyAnnouncements {

    // Always announce, but remember the original check for the protection below.
    @ModifyExpressionValue(method = "fire",
            at = @At(value = "INVOKE", target = "Ldev/dedek/greatsage/GreatSageGameRules;allowed(Lnet/minecraft/world/entity/LivingEntity;)Z"),
            require = 1)
    private static boolean tensuraRebalanced$announceWithoutSage(
            boolean allowed,
            @Share("tensuraRebalanced$ceremonyAllowed") LocalBooleanRef allowedRef) {
        // The real result is kept before it is overridden, because the shield decision below still
        // needs it.
        allowedRef.set(allowed);
        return true;
    }

    @ModifyExpressionValue(method = "fire",
            at = @At(value = "INVOKE", target = "Ldev/dedek/greatsage/GreatSageCommonConfig;ceremonyShields(Ldev/dedek/greatsage/CeremonyType;)Z"),
            require = 1)
    private static boolean tensuraRebalanced$preserveProtection(
            boolean shields,
            @Share("tensuraRebalanced$ceremonyAllowed") LocalBooleanRef allowedRef) {
        // Shields apply only if the config enables them for this ceremony and the real rule check
        // passed: shields true with allowed false gives false.
        return shields && allowedRef.get();
    }
}
