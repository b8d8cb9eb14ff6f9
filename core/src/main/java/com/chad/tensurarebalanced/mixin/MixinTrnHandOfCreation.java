/*
 * Replaces the value onHeld reads from the furnaceMaxMpPercent config field with one at most 1.0
 * while the energy cap is on, leaving the stored config untouched.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Keeps Hand of Creation's configured furnace maximum percentage at or below 100% when the energy cap is on.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.extras.HandOfCreationSkill",
        remap = false)
public abstract class MixinTrnHandOfCreation {
    /**
     * The GETFIELD opcode restricts this to reads of the field inside onHeld; writes are not
     * affected.
     */
    @ModifyExpressionValue(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "FIELD",
                    target = "Lcom/github/hvnbael/trnightmare/config/ability/skill/"
                            + "NightmareExtraSkillConfig$HandOfCreation;"
                            + "furnaceMaxMpPercent:D",
                    opcode = Opcodes.GETFIELD),
            remap = false)
    private double tensuraRebalanced$neverAboveMax(double configured) {
        // For example, 1.5 becomes 1.0, while 0.8 stays 0.8.
        if (TrnSkillsSection.handOfCreationEnergyCap()) {
            return Math.min(configured, 1.0D);
        }
        // With the cap off, values above 1.0 pass through as configured.
        return configured;
    }
}
