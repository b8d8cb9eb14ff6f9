/*
 * Hooks the start of ManipulationChannels.cleanup so that cleaning up the myriad swords return
 * skill for a server-side player also stops that player's sword server state.
 */
package com.chad.tensurarebalance.mortal_cultivation.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.mortal_cultivation.myriadswords.MyriadSwordsServerState;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ManipulationChannels.class, remap = false)
public abstract class MixinCultivationChannelCleanup {
    @Inject(method = "cleanup(Lnet/minecraft/world/entity/player/Player;"
            + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/level/Level;)V",
            at = @At("HEAD"), remap = false)
    private static void tensuraRebalanced$stopSwordHelper(
            Player player,
            ManasSkillInstance instance,
            Level level,
            CallbackInfo ci
    ) {
        // Client-side players and every other skill id fall through with no effect. The id is
        // compared as its full namespaced string.
        if (player instanceof ServerPlayer serverPlayer
                && instance.getSkillId().toString().equals(
                "mortal_cultivation:myriad_swords_return")) {
            // Called before cleanup's own body runs, so the sword state is stopped first.
            MyriadSwordsServerState.stop(serverPlayer);
        }
    }
}
