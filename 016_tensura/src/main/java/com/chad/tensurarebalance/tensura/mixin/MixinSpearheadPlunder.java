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
 * Gates the skills {@link SpearheadSkill#onSubordinateDeath} teaches through {@link SubordinatePlunderScope}, and
 * optionally credits the mastery point to the owner, following
 * {@link com.chad.tensurarebalanced.config.GatesConfig#plunderFixMasteryCredit}.
 */
@Mixin(value = SpearheadSkill.class, remap = false)
public abstract class MixinSpearheadPlunder {
    // Open a scope so the wrapped learnSkill call below can be told apart from other skill learning.
    @Inject(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$openPlunderScope(ManasSkillInstance instance, LivingEntity owner, LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        // The scope is keyed by owner, and the end call below must use the same owner. The id
        // string names the skill doing the plundering.
        SubordinatePlunderScope.begin(owner, subordinate, "tensura:spearhead");
    }

    // Close the scope when the method returns.
    @Inject(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$closePlunderScope(ManasSkillInstance instance, LivingEntity owner, LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        // A RETURN injection runs before every normal return, so early exits in the target method
        // also close the scope.
        SubordinatePlunderScope.end(owner);
    }

    /**
     * Every learnSkill call inside onSubordinateDeath goes through this gate while the scope
     * opened at HEAD is active.
     */
    @WrapOperation(
            method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILnet/minecraft/network/chat/MutableComponent;)Z"),
            remap = false)
    private boolean tensuraRebalanced$priceTheft(LivingEntity plunder, ManasSkillInstance source, int points, MutableComponent toast, Operation<Boolean> original) {
        // A refused skill returns false without calling learnSkill, so the caller sees the skill
        // as not learned and nothing is taught.
        if (!SubordinatePlunderScope.allow(plunder, source)) {
            return false;
        }
        return original.call(plunder, source, points, toast);
    }

    @WrapOperation(
            method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V"),
            remap = false)
    private void tensuraRebalanced$creditTheOwner(ManasSkillInstance source, LivingEntity plunder, Operation<Void> original, @Local(argsOnly = true, ordinal = 0) LivingEntity owner) {
        // The ordinal 0 LivingEntity argument is the owner. With the flag off, the point goes to
        // the learner the target method passed, as before.
        original.call(source, GatesConfig.plunderFixMasteryCredit ? owner : plunder);
    }
}
