/*
 * Wraps the whole static possess method so that a target the possession fix refuses stops the
 * possession before any of its body runs. The player is told about the refusal; every other target
 * goes through the original method unchanged.
 */
package com.chad.tensurarebalanced.mixin;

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
 * Skips True Dragon's Possession entirely when the target is refused, and tells the player why.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.DragonPossessionSkill",
        remap = false)
public abstract class MixinTrnDragonPossessionStash {
    /**
     * Full descriptor of the wrapped method, held in one constant that the annotation reads.
     */
    @Unique private static final String POSSESS =
            "possess(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/player/Player;"
            + "Lio/github/manasmods/tensura/storage/ep/IExistence;"
            + "Lnet/minecraft/world/entity/LivingEntity;)V";

    /**
     * WrapMethod wraps the entire method body rather than a single call inside it, so returning
     * without calling the original skips all of it.
     */
    @WrapMethod(method = POSSESS, remap = false)
    private static void tensuraRebalanced$beforeDragonPossess(
            ManasSkillInstance instance,
            Player player,
            IExistence existence,
            LivingEntity target,
            Operation<Void> original) {
        // Refusal is decided from the player and target only; the skill instance and existence are
        // not consulted.
        if (PossessionFix.refusesTarget(player, target)) {
            PossessionFix.notifyRefused(player);
            return;
        }
        // Arguments are forwarded unchanged, so accepted targets behave exactly as without this
        // mixin.
        original.call(instance, player, existence, target);
    }
}
