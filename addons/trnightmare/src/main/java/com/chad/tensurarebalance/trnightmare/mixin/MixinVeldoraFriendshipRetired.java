/*
 * Cancels the Veldora friendship ultimate grant before it starts. This happens when retired-skill
 * guards are on and the Veldora ultimate skill is on the blacklist. The player gets a grey notice
 * instead.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.util.SkillBlacklistBridge;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.feature.friendship.mobs.VeldoraFriendship", remap = false)
public abstract class MixinVeldoraFriendshipRetired {

    /**
     * HEAD plus cancellable lets ci.cancel() skip the whole grant; require = 0 tolerates a missing
     * method.
     */
    @Inject(method = "tryGrantVeldoraUltimate(Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraRebalanced$retiredVeldora(ServerPlayer player, CallbackInfo ci) {
        // Both conditions must hold; with guards off the grant proceeds even for a blacklisted
        // skill.
        if (AntiSkillConfig.retiredSkillGuards()
                && SkillBlacklistBridge.isDisabled(ResourceLocation.fromNamespaceAndPath("trnightmare", "veldora_lord_of_storms"))) {
            // The true flag shows the message on the action bar rather than in chat.
            player.displayClientMessage(Component.translatable("tensura_rebalanced.retired.veldora_friendship")
                    .withStyle(ChatFormatting.GRAY), true);
            ci.cancel();
        }
    }
}
