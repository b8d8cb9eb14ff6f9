/*
 * Wraps the whole static possess method so the PossessionFix check runs before any of its body. On
 * a refusal the player is notified and the method returns without calling the original, so no part
 * of possess executes. Otherwise all four arguments go to the original unchanged.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.skillfixes.possession.PossessionFix;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

/**
 * Dragon Possession's {@code possess} is skipped for targets the possession rules refuse; the player is notified
 * instead.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.intrinsic.DragonPossessionSkill", remap = false)
public abstract class MixinTrnDragonPossessionStash {

    @Unique
    private static final String POSSESS =
            "possess(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/player/Player;"
                    + "Lio/github/manasmods/tensura/storage/ep/IExistence;"
                    + "Lnet/minecraft/world/entity/LivingEntity;)V";

    @WrapMethod(method = POSSESS, remap = false)
    private static void tensuraRebalanced$beforeDragonPossess(ManasSkillInstance instance, Player player,
                                                              IExistence existence, LivingEntity target,
                                                              Operation<Void> original) {
        // player and target are the arguments of the original call, checked before anything is
        // possessed.
        if (PossessionFix.refusesTarget(player, target)) {
            PossessionFix.notifyRefused(player);
            return;
        }
        original.call(instance, player, existence, target);
    }
}
