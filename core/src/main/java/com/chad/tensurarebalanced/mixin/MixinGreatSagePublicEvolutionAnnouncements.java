/*
 * Makes EvolutionListener's registered callback treat every entity as allowed, so evolution
 * announcements are sent regardless of the allowed result.
 */
package com.chad.tensurarebalanced.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Keep normal race evolution announcements public for every species and faction. */
@Pseudo
@Mixin(targets = "dev.dedek.greatsage.server.EvolutionListener", remap = false)
public abstract class MixinGreatSagePublicEvolutionAnnouncements {

    @ModifyExpressionValue(
            method = "lambda$register$0",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/dedek/greatsage/GreatSageGameRules;allowed(Lnet/minecraft/world/entity/LivingEntity;)Z"
            ),
            require = 1
    )
    private static boolean tensuraRebalanced$announceWithoutSage(boolean allowed) {
        // The real result is ignored; require = 1 makes loading fail if the allowed call isn't
        // found in that lambda.
        return true;
    }
}
