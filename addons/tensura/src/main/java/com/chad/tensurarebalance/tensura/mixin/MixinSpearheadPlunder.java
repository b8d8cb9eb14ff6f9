/*
 * Wraps Spearhead's subordinate-death handler in a plunder scope and adjusts both the skills it
 * steals and the mastery it grants. A scope is opened for the subordinate at entry and closed at
 * return, with no range check and no cancellation. Each learnSkill call is checked against the
 * scope. When plunder gating is on, the stolen instance is tagged to waive its magicule and soul
 * energy costs, and each successful learn is reported to the scope. A config flag also chooses
 * which entity receives the handler's addMasteryPoint call.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.gates.SubordinatePlunderScope;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.SpearheadSkill;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes Spearhead's plunder hook through the plunder scope, waives the stolen
 * skill's costs when plunder gating is on, and optionally credits the mastery
 * point to the owner ({@link GatesConfig#plunderFixMasteryCredit}).
 */
@Mixin(value = SpearheadSkill.class, remap = false)
public abstract class MixinSpearheadPlunder {

    @Inject(
            method = "Lio/github/manasmods/tensura/ability/skill/unique/SpearheadSkill;" +
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("HEAD"),
            remap = false)
    private void tensuraRebalanced$openPlunderScope(ManasSkillInstance instance, LivingEntity subordinate,
                                                    LivingEntity master, DamageSource source, CallbackInfo ci) {
        // Unlike the Chosen One hook, this always opens a scope, tagged with the Spearhead skill
        // id.
        SubordinatePlunderScope.begin(subordinate, master, "tensura:spearhead");
    }

    @Inject(
            method = "Lio/github/manasmods/tensura/ability/skill/unique/SpearheadSkill;" +
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("RETURN"),
            remap = false)
    private void tensuraRebalanced$closePlunderScope(ManasSkillInstance instance, LivingEntity subordinate,
                                                     LivingEntity master, DamageSource source, CallbackInfo ci) {
        // Closes the scope opened at entry, keyed by the same subordinate argument.
        SubordinatePlunderScope.end(subordinate);
    }

    @WrapOperation(
            method = "Lio/github/manasmods/tensura/ability/skill/unique/SpearheadSkill;" +
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(" +
                            "Lnet/minecraft/world/entity/LivingEntity;" +
                            "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILnet/minecraft/network/chat/MutableComponent;)Z"),
            remap = false)
    private boolean tensuraRebalanced$priceTheft(LivingEntity learner, ManasSkillInstance stolen, int attempts,
                                                 MutableComponent failMessage, Operation<Boolean> original) {
        // A refused skill returns false without calling the real learnSkill.
        if (!SubordinatePlunderScope.allow(learner, stolen)) {
            return false;
        }
        // The cost flags are written to the stolen instance's tag before learnSkill runs, and they
        // stay set even if learning then fails.
        if (GatesConfig.plunderEnabled) {
            stolen.getOrCreateTag().putBoolean("NoMagiculeCost", true);
            stolen.getOrCreateTag().putBoolean("NoSoulEnergyCost", true);
        }
        boolean learned = original.call(learner, stolen, attempts, failMessage);
        if (learned) {
            // Only a successful learn is reported to the scope.
            SubordinatePlunderScope.learned(learner, stolen);
        }
        return learned;
    }

    /**
     * Redirects the handler's addMasteryPoint call. With plunderFixMasteryCredit on, the point
     * goes to the handler's first LivingEntity parameter, the same one this class opens and closes
     * the scope with. With it off, the entity the handler chose is passed through unchanged.
     */
    @WrapOperation(
            method = "Lio/github/manasmods/tensura/ability/skill/unique/SpearheadSkill;" +
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                            "addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V"),
            remap = false)
    private void tensuraRebalanced$creditTheOwner(ManasSkillInstance spearhead,
                                                  LivingEntity corpse,
                                                  Operation<Void> original,
                                                  @Local(argsOnly = true, ordinal = 0) LivingEntity owner) {
        // When enabled, the first entity argument of onSubordinateDeath receives the mastery point.
        original.call(spearhead, GatesConfig.plunderFixMasteryCredit ? owner : corpse);
    }
}
