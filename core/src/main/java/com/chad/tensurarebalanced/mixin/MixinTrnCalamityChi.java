/*
 * Intercepts the transient attack modifier added by Calamity Chi Release and, when the cap switch
 * is on, replaces any larger amount with the configured maximum before it is applied.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Caps the attack modifier added by True Nightmare's Calamity Chi Release at the configured maximum.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.intrinsics.CalamityChiRelease",
        remap = false)
public abstract class MixinTrnCalamityChi {
    @WrapOperation(
            method = "applyAuraAttackBoost(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;"
                            + "addTransientModifier(Lnet/minecraft/world/entity/ai/"
                            + "attributes/AttributeModifier;)V"),
            remap = false)
    private void tensuraRebalanced$capAttack(AttributeInstance instance, AttributeModifier modifier,
                                             Operation<Void> original) {
        // Both conditions are needed: with the switch off, or with an amount at or below the
        // maximum, the modifier passes through unchanged. For example, amount 50 with a maximum of
        // 20 becomes 20.
        if (TrnSkillsSection.calamityChiCap()
                && modifier.amount() > TrnSkillsSection.calamityChiMaxAttack()) {
            // AttributeModifier is a record, so a new one is built that keeps the same id and
            // operation and changes only the amount.
            modifier = new AttributeModifier(modifier.id(), TrnSkillsSection.calamityChiMaxAttack(),
                    modifier.operation());
        }
        // Exactly one modifier is added on every path, either the original or its capped copy.
        original.call(instance, modifier);
    }
}
