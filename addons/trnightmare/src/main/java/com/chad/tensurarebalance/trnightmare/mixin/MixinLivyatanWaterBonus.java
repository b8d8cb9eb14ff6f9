/*
 * Caps the 6.0 water damage multiplier used in the Livyatan skill's onDamageEntity at a configured
 * limit.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.ultimate.LivyatanSkill", remap = false)
public abstract class MixinLivyatanWaterBonus {
    /**
     * Every 6.0F float literal in onDamageEntity goes through this hook, not just one of them.
     */
    @ModifyConstant(
            method = "onDamageEntity",
            constant = @Constant(floatValue = 6.0F),
            remap = false
    )
    private float tensuraRebalanced$water(float original) {
        // The cap can only lower the multiplier: with a cap of 4, 4 is used, and with a cap of 10,
        // 6 is kept.
        return Math.min(original, (float) NewContentBalanceSection.livyatanWaterDamageMultiplierCap());
    }
}
