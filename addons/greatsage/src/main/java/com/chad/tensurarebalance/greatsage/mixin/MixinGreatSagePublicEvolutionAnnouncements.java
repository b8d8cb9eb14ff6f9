/*
 * Makes the evolution listener's registered callback treat the game-rule check as passing, so
 * evolution announcements are sent whatever its result.
 */
package com.chad.tensurarebalance.greatsage.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "dev.dedek.greatsage.server.EvolutionListener", remap = false)
public abstract class MixinGreatSagePublicEvolutionAnnouncements {

    @ModifyExpressionValue(method = "lambda$register$0",
            at = @At(value = "INVOKE", target = "Ldev/dedek/greatsage/GreatSageGameRules;allowed(Lnet/minecraft/world/entity/LivingEntity;)Z"),
            require = 1)
    private static boolean tensuraRebalanced$announceWithoutSage(boolean allowed) {
        // The real result is ignored; require = 1 makes the mixin fail to apply if this call site
        // is not found.
        return true;
    }
}
