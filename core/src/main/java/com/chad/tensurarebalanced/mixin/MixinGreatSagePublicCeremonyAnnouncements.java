/*
 * Lets AwakeningWatcher.fire announce ceremonies regardless of the allowed check while still using
 * that check for shields. The two hooks share one boolean through @Share within a single fire
 * call: the first records the real allowed result, and the second reads it. This relies on fire
 * calling allowed before ceremonyShields.
 */
package com.chad.tensurarebalanced.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Keep ceremony announcements public; ceremony shields still need the original allowed check. */
@Pseudo
@Mixin(targets = "dev.dedek.greatsage.server.AwakeningWatcher", remap = false)
public abstract class MixinGreatSagePublicCeremonyAnnouncements {

    @ModifyExpressionValue(
            method = "fire",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/dedek/greatsage/GreatSageGameRules;allowed(Lnet/minecraft/world/entity/LivingEntity;)Z"
            ),
            require = 1
    )
    private static boolean tensuraRebalanced$announceWithoutSage(boolean allowed,
            @Share("tensuraRebalanced$ceremonyAllowed") LocalBooleanRef ceremonyAllowed) {
        // Keep the real answer for the shield hook before replacing it.
        ceremonyAllowed.set(allowed);
        // Always true, so the announcement branch is taken for everyone.
        return true;
    }

    @ModifyExpressionValue(
            method = "fire",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/dedek/greatsage/GreatSageCommonConfig;ceremonyShields(Ldev/dedek/greatsage/CeremonyType;)Z"
            ),
            require = 1
    )
    private static boolean tensuraRebalanced$preserveProtection(boolean shields,
            @Share("tensuraRebalanced$ceremonyAllowed") LocalBooleanRef ceremonyAllowed) {
        // Example: allowed false, shields configured true gives false, so no shield is granted
        // although the announcement still goes out.
        return shields && ceremonyAllowed.get();
    }
}
