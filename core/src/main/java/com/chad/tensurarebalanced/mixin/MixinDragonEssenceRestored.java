package com.chad.tensurarebalanced.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Addon patches for DragonSlayerSkill:
 *
 * 1. Two-tier HP cap: the second double local stored in
 *    syncMaxHealthModifier is clamped to 200 for
 *    {@code ascension:slayer_of_dragons} and to 100 otherwise.
 * 2. No essence heal: the setHealth argument in onEssenceEaten is clamped
 *    to the health the player already has.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.DragonSlayerSkill", remap = false)
public abstract class MixinDragonEssenceRestored {

    /**
     * ordinal = 1 picks the second double local stored. The trailing parameters capture the target
     * method's arguments, so they must match its signature.
     */
    @ModifyVariable(method = "syncMaxHealthModifier", at = @At("STORE"), ordinal = 1, require = 1)
    private static double tensuraRebalanced$cap(double multipliedBase, ServerPlayer player, ManasSkillInstance skillInstance) {
        // Only an exact id match gets 200. Example: 250 becomes 200 for that skill and 100 for any
        // other, while 80 stays 80.
        double capValue = skillInstance.getSkillId().toString().equals("ascension:slayer_of_dragons") ? 200.0 : 100.0;
        return Math.min(multipliedBase, capValue);
    }

    @WrapOperation(
            method = "onEssenceEaten",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;setHealth(F)V"),
            require = 1
    )
    private static void tensuraRebalanced$noFullHeal(ServerPlayer player, float health, Operation<Void> original) {
        // Health can only stay or drop here, never rise; a lower value from the original call
        // still applies.
        original.call(player, Math.min(player.getHealth(), health));
    }
}
