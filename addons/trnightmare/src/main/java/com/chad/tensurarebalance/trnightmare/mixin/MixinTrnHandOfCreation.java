package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hand of Creation reads its {@code furnaceMaxMpPercent} config value while held. When the energy cap is enabled,
 * that value is limited to at most 1.0 so it can never go above the maximum; otherwise it is left as configured.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.extra.HandOfCreationSkill", remap = false)
public abstract class MixinTrnHandOfCreation {

    /**
     * Only the value read inside onHeld is changed; the stored config field keeps its configured
     * value.
     */
    @ModifyExpressionValue(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "FIELD",
                     target = "Lcom/github/hvnbael/trnightmare/config/ability/skill/NightmareExtraSkillConfig$HandOfCreation;furnaceMaxMpPercent:D",
                     opcode = Opcodes.GETFIELD),
            remap = false)
    private double tensuraRebalanced$neverAboveMax(double percent) {
        // While the cap is on, a configured 1.5 is read as 1.0 and 0.8 stays 0.8. Values below
        // zero are never raised.
        return TrnSkillsSection.handOfCreationEnergyCap() ? Math.min(percent, 1.0D) : percent;
    }
}
