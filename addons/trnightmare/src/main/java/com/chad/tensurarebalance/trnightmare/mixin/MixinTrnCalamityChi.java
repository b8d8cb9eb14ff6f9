package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TrnSkillsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Calamity Chi Release's aura adds a transient attack modifier. When the cap is enabled, a modifier above the
 * configured maximum attack is replaced by one with the same id and operation at that maximum.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.intrinsic.CalamityChiRelease", remap = false)
public abstract class MixinTrnCalamityChi {

    @WrapOperation(method = "applyAuraAttackBoost(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;addTransientModifier(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V"),
            remap = false)
    private void tensuraRebalanced$capAttack(AttributeInstance attr, AttributeModifier mod,
                                             Operation<Void> original) {
        // Compares the raw amount whatever the operation. Only amounts strictly above the maximum
        // are replaced: with a max of 20, 35 becomes 20 and 15 stays 15.
        if (TrnSkillsSection.calamityChiCap() && mod.amount() > TrnSkillsSection.calamityChiMaxAttack()) {
            // Keeping the id and operation lets the capped modifier be matched and removed by the
            // same id as the original one.
            mod = new AttributeModifier(mod.id(), TrnSkillsSection.calamityChiMaxAttack(), mod.operation());
        }
        // Modifiers under the cap, or all modifiers while the cap is off, pass through untouched.
        original.call(attr, mod);
    }
}
