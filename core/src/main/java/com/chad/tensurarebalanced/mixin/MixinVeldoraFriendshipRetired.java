/*
 * Stops the Veldora friendship from granting its ultimate when retired-skill guards are on and
 * trnightmare:veldora_lord_of_storms is disabled, and tells the player why. With guards off, or
 * with the skill enabled, the grant runs as normal.
 */
package com.chad.tensurarebalanced.mixin;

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

/**
 * Cancels the Veldora friendship ultimate grant when retired-skill guards are on and Veldora Lord of Storms is
 * disabled, explaining the refusal on the action bar.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.friendship.mobs.VeldoraFriendship",
        remap = false)
public abstract class MixinVeldoraFriendshipRetired {
    /**
     * require = 0 lets mixing succeed even if this method is absent, in which case the guard never
     * applies.
     */
    @Inject(
            method = "tryGrantVeldoraUltimate(Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private static void tensuraRebalanced$retiredVeldora(ServerPlayer player, CallbackInfo ci) {
        // The guard switch is checked first, so the blacklist is only consulted when guards are
        // on.
        if (!AntiSkillConfig.retiredSkillGuards()) {
            return;
        }
        if (SkillBlacklistBridge.isDisabled(
                ResourceLocation.fromNamespaceAndPath("trnightmare", "veldora_lord_of_storms"))) {
            // The true argument puts the translated message on the action bar rather than in chat.
            player.displayClientMessage(
                    Component.translatable("tensura_rebalanced.retired.veldora_friendship")
                            .withStyle(ChatFormatting.GRAY),
                    true);
            // Cancelling at the head skips the entire grant for this call.
            ci.cancel();
        }
    }
}
