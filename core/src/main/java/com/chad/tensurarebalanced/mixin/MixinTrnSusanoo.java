/*
 * Wraps the permanent attribute modifier additions in Susanoo's Minus Break counter and in True
 * Chaotic Fate. Each handler passes TrnRules.addHealthCut the affected entity, the attribute
 * instance, the modifier, and a callback that performs the original add. Whether and when that add
 * happens is then up to TrnRules, not to the Susanoo code.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.trnightmare.TrnRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes the permanent attribute modifiers added by Susanoo's Minus Break counter and True Chaotic Fate through
 * {@link TrnRules#addHealthCut} for the affected entity.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.SusanooSkill",
        remap = false)
public abstract class MixinTrnSusanoo {
    private static final String FATE_READY_AT = "trbSusanooFateReadyAt";

    /**
     * Descriptor of minusBreakCounter, whose only LivingEntity parameter is not the entity picked
     * up by the counter handler.
     */
    private static final String MINUS_BREAK =
            "minusBreakCounter(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/"
            + "DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z";

    /**
     * Descriptor of applyTrueChaoticFate, which takes two LivingEntity parameters.
     */
    private static final String FATE =
            "applyTrueChaoticFate(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;F)V";

    /**
     * Shared call target, so both handlers match every addPermanentModifier call in their method.
     */
    private static final String ADD_PERMANENT =
            "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
            + "addPermanentModifier(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V";

    @Shadow(remap = false)
    @Final
    public static ResourceLocation SUSANOO;

    /**
     * Ordinal 1 picks the second LivingEntity local visible at the call, counting parameters, so
     * it refers to a local declared in the method body rather than its entity parameter.
     */
    @WrapOperation(
            method = MINUS_BREAK,
            at = @At(value = "INVOKE", target = ADD_PERMANENT),
            remap = false)
    private void tensuraRebalanced$counterCutPlayers(
            AttributeInstance instance,
            AttributeModifier modifier,
            Operation<Void> original,
            @Local(ordinal = 1) LivingEntity target) {
        // The original add is wrapped in a callback instead of called directly, so the modifier
        // reaches the attribute only if TrnRules invokes it.
        TrnRules.addHealthCut(target, instance, modifier,
                () -> original.call(instance, modifier));
    }

    /**
     * With argsOnly, ordinal 1 selects the second LivingEntity parameter of applyTrueChaoticFate,
     * counting only parameters.
     */
    @WrapOperation(
            method = FATE,
            at = @At(value = "INVOKE", target = ADD_PERMANENT),
            remap = false)
    private void tensuraRebalanced$fateCutPlayers(
            AttributeInstance instance,
            AttributeModifier modifier,
            Operation<Void> original,
            @Local(argsOnly = true, ordinal = 1) LivingEntity fated) {
        // Same routing as the counter handler, but keyed to the fated entity.
        TrnRules.addHealthCut(fated, instance, modifier,
                () -> original.call(instance, modifier));
    }
}
