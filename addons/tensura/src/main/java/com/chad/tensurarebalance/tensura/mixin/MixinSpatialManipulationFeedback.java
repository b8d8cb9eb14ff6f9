/*
 * Runs after each Spatial Manipulation press and, for server players only, shows a one-line status
 * of Warp Shot, so the reported state already includes whatever that press changed.
 */
package com.chad.tensurarebalance.tensura.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After Spatial Manipulation is pressed, tells the player whether Warp Shot
 * is now enabled, read from the Spatial Manipulation modifier on the
 * Warp Shot attribute.
 */
@Mixin(targets = "io.github.manasmods.tensura.ability.skill.extra.SpatialManipulationSkill",
        remap = false)
public abstract class MixinSpatialManipulationFeedback {

    /**
     * Injecting at TAIL lets the check see any change the press made to the modifier; at HEAD it
     * would report the previous state.
     */
    @Inject(method = "onPressed", at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$state(ManasSkillInstance skill, LivingEntity living,
                                         int keyCode, int ticks, CallbackInfo ci) {
        // Client calls and non-player entities are skipped, since only a ServerPlayer receives the
        // message.
        if (!(living instanceof ServerPlayer player)) return;
        AttributeInstance warpShot = living.getAttribute(TensuraAttributes.WARP_SHOT);
        // An entity without the Warp Shot attribute counts as disabled instead of failing on null.
        boolean enabled = warpShot != null
                && warpShot.hasModifier(ResourceLocation.parse("tensura:spatial_manipulation"));
        // Passing true puts the text on the action bar rather than in chat.
        player.displayClientMessage(Component.literal(enabled
                ? "Warp Shot enabled: your projectiles warp toward their target."
                        + " Spatial Manipulation does not teleport you."
                : "Warp Shot disabled."), true);
    }
}
