/*
 * Clamps the value that the Bestia skill passes to setModifier, before the method body sees it.
 * Critical chance and learning or mastery gain each have a configured upper limit, and every other
 * attribute passes through unchanged.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.attribute.api.ManasCoreAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.unique.BestiaLustitiaSkill", remap = false)
public abstract class MixinBestiaPassiveCaps {
    /**
     * Because argsOnly rewrites the value parameter at the head of the method, everything in
     * setModifier sees the clamped amount.
     */
    @ModifyVariable(method = "setModifier", at = @At("HEAD"), argsOnly = true, remap = false)
    private static double tensuraRebalanced$bonus(double value, @Local(argsOnly = true) Holder<Attribute> attribute) {
        // Math.min only ever lowers the value: 0.5 against a cap of 0.25 becomes 0.25, while 0.1
        // stays 0.1.
        if (attribute.equals(ManasCoreAttributes.CRITICAL_ATTACK_CHANCE)) {
            return Math.min(value, NewContentBalanceSection.bestiaCriticalChanceCap());
        }
        // Learning gain and mastery gain share one cap.
        if (attribute.equals(TensuraAttributes.ABILITY_LEARNING_GAIN)
                || attribute.equals(TensuraAttributes.ABILITY_MASTERY_GAIN)) {
            return Math.min(value, NewContentBalanceSection.bestiaLearningMasteryBonusCap());
        }
        return value;
    }
}
