/*
 * Makes SkillAnnouncer.send treat every player as allowed, so skill acquisition announcements are
 * sent regardless of the allowed rule.
 */
package com.chad.tensurarebalanced.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Keep skill acquisition announcements public for every player. */
@Pseudo
@Mixin(targets = "dev.dedek.greatsage.server.SkillAnnouncer", remap = false)
public abstract class MixinGreatSagePublicSkillAnnouncements {

    @ModifyExpressionValue(
            method = "send(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkill;Z)Z",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/dedek/greatsage/GreatSageGameRules;allowed(Lnet/minecraft/world/entity/LivingEntity;)Z"
            ),
            require = 1
    )
    private static boolean tensuraRebalanced$announceWithoutSage(boolean allowed) {
        // The incoming value is discarded; require = 1 makes loading fail if the allowed call
        // can't be located in send.
        return true;
    }
}
