/*
 * Mixin that puts a refusal test from PossessionFix in front of two static methods of
 * PossessionSkill: canPossess and possess. Each wrapper asks refusesTarget with the caster and the
 * target. On refusal it calls notifyRefused and skips the stock method: canPossess answers false
 * and possess does nothing. Otherwise all arguments go to the stock method unchanged. The
 * descriptor constants pin each wrapper to one exact overload.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.possession.PossessionFix;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Possession: refuses targets rejected by {@link PossessionFix#refusesTarget} both when
 * checking and when possessing.
 */
@Mixin(value = PossessionSkill.class, remap = false)
public abstract class MixinPossessionStash {

    /**
     * The full descriptor picks the overload by its parameter types. It must match the target's
     * parameter list exactly, including the trailing boolean.
     */
    @Unique
    private static final String CAN_POSSESS =
        "canPossess(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/manascore/skill/api/ManasSkill;DDDDZ)Z";
    @Unique
    private static final String POSSESS =
        "possess(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/tensura/storage/ep/IExistence;Lnet/minecraft/world/entity/LivingEntity;DD)V";
    @Unique
    private static final String TURN_SPIRITUAL =
        "turnSpiritual(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/tensura/storage/ep/IExistence;I)V";
    @Unique
    private static final String SUMMON_BODY =
        "summonBody(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/player/Player;DI)V";

    /** Refused targets cannot be possessed; the caster is notified. */
    @WrapMethod(method = CAN_POSSESS, remap = false)
    private static boolean tensuraRebalanced$refusePlayers(
        final LivingEntity target,
        final Player caster,
        final ManasSkill skill,
        final double maxSkillPoint,
        final double maxEP,
        final double maxHP,
        final double maxMP,
        final boolean resonance,
        final Operation<Boolean> original
    ) {
        // The test runs before the stock checks, so a refused target gets false and the caster's
        // notice without any of the stock possession checks being evaluated.
        if (PossessionFix.refusesTarget(caster, target)) {
            PossessionFix.notifyRefused(caster);
            return false;
        }
        // The arguments are forwarded in their original order, so an accepted target gets the
        // stock answer unchanged.
        return original.call(target, caster, skill, maxSkillPoint, maxEP, maxHP, maxMP, resonance);
    }

    /** Second refusal point, skipping the possession itself for refused targets. */
    @WrapMethod(method = POSSESS, remap = false)
    private static void tensuraRebalanced$beforePossess(
        final ManasSkillInstance skill,
        final Player player,
        final IExistence storage,
        final LivingEntity target,
        final double maxHP,
        final double maxMP,
        final Operation<Void> original
    ) {
        // The same test guards possess itself. A refused target is therefore stopped even when
        // possess runs without canPossess having answered false just before.
        if (PossessionFix.refusesTarget(player, target)) {
            PossessionFix.notifyRefused(player);
            // Returning without calling the original makes the whole possess call a no-op for this
            // target, apart from the notice.
            return;
        }
        original.call(skill, player, storage, target, maxHP, maxMP);
    }
}
