/*
 * Controls whether Chosen One's subordinate-death handler may steal skills, and records what it
 * steals. At entry the handler is cancelled outright when plunder gating is on, the configured
 * range is non-negative and the subordinate is farther from the master than that range. Otherwise
 * a plunder scope is opened for the subordinate. Inside the handler, each learnSkill call is first
 * checked against the scope and each successful learn is reported to it, and the scope is closed
 * when the handler returns. On the cancelled path begin is never called, so no scope is opened.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.gates.SubordinatePlunderScope;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.ChosenOneSkill;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gates Chosen One's plunder ({@code onSubordinateDeath}) by the configured range
 * and routes the learned skills through the plunder scope.
 */
@Mixin(value = ChosenOneSkill.class, remap = false)
public abstract class MixinChosenOnePlunder {

    /**
     * Runs before the handler's own code, and cancelling here skips the whole handler, so nothing
     * is learned for this death.
     */
    @Inject(
            method = "Lio/github/manasmods/tensura/ability/skill/unique/ChosenOneSkill;" +
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void tensuraRebalanced$openPlunderScope(ManasSkillInstance instance, LivingEntity subordinate,
                                                    LivingEntity master, DamageSource source, CallbackInfo ci) {
        double range = GatesConfig.plunderChosenOneRange;
        // Squared distance is compared with the squared range, so no square root is needed. With
        // range 16, a subordinate 20 blocks away gives 400 > 256 and is cancelled, while one 10
        // blocks away gives 100 and goes on. A negative range turns the distance check off.
        if (GatesConfig.plunderEnabled
                && range >= 0.0
                && subordinate.distanceToSqr(master) > range * range) {
            ci.cancel();
            return;
        }
        // The scope is keyed by the subordinate and tagged with the Chosen One skill id, and the
        // end call at return uses the same subordinate to close it.
        SubordinatePlunderScope.begin(subordinate, master, "tensura:chosen_one");
    }

    @Inject(
            method = "Lio/github/manasmods/tensura/ability/skill/unique/ChosenOneSkill;" +
                    "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("RETURN"),
            remap = false)
    private void tensuraRebalanced$closePlunderScope(ManasSkillInstance instance, LivingEntity subordinate,
                                                     LivingEntity master, DamageSource source, CallbackInfo ci) {
        SubordinatePlunderScope.end(subordinate);
    }

    @WrapOperation(
            method = "Lio/github/manasmods/tensura/ability/skill/unique/ChosenOneSkill;" +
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
        // A refused skill returns false as if learning had failed, and the real learnSkill is
        // never called.
        if (!SubordinatePlunderScope.allow(learner, stolen)) {
            return false;
        }
        boolean learned = original.call(learner, stolen, attempts, failMessage);
        // Only a successful learn is reported to the scope.
        if (learned) {
            SubordinatePlunderScope.learned(learner, stolen);
        }
        return learned;
    }
}
