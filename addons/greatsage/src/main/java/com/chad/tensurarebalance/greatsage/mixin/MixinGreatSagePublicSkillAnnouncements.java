/*
 * Makes the skill announcer's send method treat the game-rule check as passing, so skill
 * announcements are sent whatever the entity's result.
 */
package com.chad.tensurarebalance.greatsage.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "dev.dedek.greatsage.server.SkillAnnouncer", remap = false)
public abstract class MixinGreatSagePublicSkillAnnouncements {

    @ModifyExpressionValue(method = "send(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkill;Z)Z",
            at = @At(value = "INVOKE", target = "Ldev/dedek/greatsage/GreatSageGameRules;allowed(Lnet/minecraft/world/entity/LivingEntity;)Z"),
            require = 1)
    private static boolean tensuraRebalanced$announceWithoutSage(boolean allowed) {
        // The real result is discarded; require = 1 makes mixin application fail if the targeted
        // call is missing from send.
        return true;
    }
}
