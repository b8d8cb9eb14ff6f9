/*
 * Limits what Spearhead's subordinate-death hook can plunder, and decides who gets the mastery
 * point. Each call of the hook runs in a fixed order: the scope is opened for the holder and the
 * dying subordinate, then every skill learn inside the hook is checked against that scope, and the
 * scope is closed for the holder when the method returns. The scope is the shared state here. The
 * learn wrapper asks it whether a skill may be taken and reports each confirmed learn back to it,
 * while the mastery wrapper only reads the config.
 */
package com.chad.tensurarebalanced.mixin;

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
 * Gates Spearhead's plunder inside its {@code onSubordinateDeath} hook.
 *
 * <p>A plunder scope is opened at the start of the hook and closed at its return; inside it,
 * each skill learn is checked against the scope, and the mastery point can be credited to the
 * owner instead of the original receiver.
 */
@Mixin(value = SpearheadSkill.class, remap = false)
public abstract class MixinSpearheadPlunder {

    /**
     * Runs before any of the hook's own code, so the scope already exists when the learn wrapper
     * below first asks it about a skill.
     */
    @Inject(
            method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("HEAD"),
            remap = false)
    private void tensuraRebalanced$openPlunderScope(ManasSkillInstance instance, LivingEntity holder,
            LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        // The scope is keyed to the holder and tagged with Spearhead's skill id, so the same scope
        // class can serve other plunder sources.
        SubordinatePlunderScope.begin(holder, subordinate, "tensura:spearhead");
    }

    /**
     * Placed at the method's return so that the scope stays open through every learn and mastery
     * call in the hook body.
     */
    @Inject(
            method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("RETURN"),
            remap = false)
    private void tensuraRebalanced$closePlunderScope(ManasSkillInstance instance, LivingEntity holder,
            LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        // The scope is closed by the holder alone, the same entity that opened it at the head.
        SubordinatePlunderScope.end(holder);
    }

    /**
     * Wraps each learn call in the hook. The target, the skill, the points and the message are
     * passed to the original unchanged. The scope decides only whether the call happens at all.
     */
    @WrapOperation(
            method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;"
                            + "learnSkill(Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                            + "ILnet/minecraft/network/chat/MutableComponent;)Z"),
            remap = false)
    private boolean tensuraRebalanced$priceTheft(LivingEntity target, ManasSkillInstance stolen,
            int points, MutableComponent learnMessage, Operation<Boolean> original) {
        // The learn only happens when the open plunder scope allows this skill.
        boolean learned = SubordinatePlunderScope.allow(target, stolen) && original.call(target, stolen, points, learnMessage);
        // A confirmed learn counts against the per-death cap.
        if (learned) SubordinatePlunderScope.learned(target, stolen);
        // The && short-circuits, so a refused skill never reaches the original learn and is never
        // reported back to the scope; the hook sees false, as if the learn had failed.
        return learned;
    }

    /**
     * Replaces the receiver of the mastery point. The owner is the hook's first LivingEntity
     * argument, the holder. With the config off, the call keeps its original receiver.
     */
    @WrapOperation(
            method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                            + "addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V"),
            remap = false)
    private void tensuraRebalanced$creditTheOwner(ManasSkillInstance instance, LivingEntity player,
            Operation<Void> original,
            @Local(argsOnly = true, ordinal = 0) LivingEntity owner) {
        // With the config on, the mastery point goes to the hook's first entity argument.
        original.call(instance, GatesConfig.plunderFixMasteryCredit ? owner : player);
    }
}
