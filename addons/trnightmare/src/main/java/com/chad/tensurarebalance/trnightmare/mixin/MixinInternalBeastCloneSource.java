/*
 * During summonTail, points the beast unification skill at the player's own Body Double skill
 * instead of the one returned by the alternative parallel helper.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.extra.BodyDoubleSkill;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.intrinsic.fox.BeastUnificationSkill", remap = false)
public abstract class MixinInternalBeastCloneSource {
    /**
     * Replaces summonTail's call to ensureBodyDoubleInstance; the original helper method is never
     * called.
     */
    @WrapOperation(
            method = "summonTail",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/ability/skill/ultimate/AlternativeParallelHelper;ensureBodyDoubleInstance(Lnet/minecraft/world/entity/player/Player;)Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            )
    )
    private ManasSkillInstance tensuraRebalanced$internalSource(Player player,
            Operation<ManasSkillInstance> operation) {
        // Looks up the Body Double instance the player has learned, if there is one.
        BodyDoubleSkill bodyDouble = ExtraSkills.BODY_DOUBLE.get();
        // If the player lacks Body Double, a fresh default instance is used instead, and nothing
        // here adds it to the player's skills.
        return SkillAPI.getSkillsFrom(player)
                .getSkill(bodyDouble)
                .orElseGet(bodyDouble::createDefaultInstance);
    }
}
