/*
 * Routes the permanent attribute modifiers added by Nightmare's Susanoo skill, in both its
 * counter-break handler and its chaotic-fate handler, through TrnRules.addHealthCut instead of
 * applying them directly. Each wrapper passes the entity involved, the attribute instance, the
 * modifier and a deferred call to the original add. The modifier is only added if addHealthCut
 * invokes that call. The mixin is pseudo, so nothing is applied when the Susanoo class is absent.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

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

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.ultimate.SusanooSkill", remap = false)
public abstract class MixinTrnSusanoo {
    /**
     * Full method descriptor, so only this overload of the counter handler is wrapped.
     */
    private static final String MINUS_BREAK = "minusBreakCounter(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z";
    private static final String FATE = "applyTrueChaoticFate(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;F)V";
    /**
     * Every addPermanentModifier call inside the targeted method is wrapped, not just the first.
     */
    private static final String ADD_PERMANENT = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;addPermanentModifier(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V";
    private static final String FATE_READY_AT = "trbSusanooFateReadyAt";

    @Shadow(remap = false)
    @Final
    public static ResourceLocation SUSANOO;

    @WrapOperation(method = MINUS_BREAK, at = @At(value = "INVOKE", target = ADD_PERMANENT), remap = false)
    private void tensuraRebalanced$counterCutPlayers(AttributeInstance instance, AttributeModifier modifier, Operation<Void> original, @Local(ordinal = 1) LivingEntity attacker) {
        TrnRules.addHealthCut(attacker, instance, modifier, () -> original.call(instance, modifier));
    }

    /**
     * Here the entity is the second LivingEntity parameter of applyTrueChaoticFate, taken from the
     * arguments rather than the locals.
     */
    @WrapOperation(method = FATE, at = @At(value = "INVOKE", target = ADD_PERMANENT), remap = false)
    private void tensuraRebalanced$fateCutPlayers(AttributeInstance instance, AttributeModifier modifier, Operation<Void> original, @Local(argsOnly = true, ordinal = 1) LivingEntity target) {
        TrnRules.addHealthCut(target, instance, modifier, () -> original.call(instance, modifier));
    }

}
