package com.chad.tensurarebalanced.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lowers Phainon's acquisition requirements: the 5e11 threshold in
 * {@code checkAcquiringRequirement} becomes 1e7, and the 5e12 default magicule
 * cost in {@code getDefaultAcquiringMagiculeCost} becomes 5e6.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.shades.PhainonSkill",
        remap = false)
public abstract class MixinPhainonAcquisition {

    /**
     * Threshold check inside {@code checkAcquiringRequirement}.
     */
    @ModifyConstant(
            method = "checkAcquiringRequirement",
            constant = @Constant(doubleValue = 5.0E11),
            require = 1
    )
    private double tensuraRebalanced$threshold(double original) {
        // The original constant is ignored. With require = 1 the mixin fails to apply if 5.0E11 is
        // not found in the method. The new threshold is 1/50,000 of the old one.
        return 1.0E7;
    }

    /**
     * Default magicule cost returned by {@code getDefaultAcquiringMagiculeCost}.
     */
    @ModifyConstant(
            method = "getDefaultAcquiringMagiculeCost",
            constant = @Constant(doubleValue = 5.0E12),
            require = 1
    )
    private double tensuraRebalanced$price(double original) {
        // The cost drops to one millionth of the old 5.0E12. As with the threshold, require = 1
        // makes a missing constant a load failure.
        return 5.0E6;
    }
}
