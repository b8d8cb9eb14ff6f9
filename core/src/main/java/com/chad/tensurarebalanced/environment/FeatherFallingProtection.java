package com.chad.tensurarebalanced.environment;

import net.minecraft.world.damagesource.CombatRules;

/**
 * Converts Feather Falling levels into the protection points whose
 * CombatRules reduction matches the enchantment's reduction, found by
 * bisection.
 */
public final class FeatherFallingProtection {
    private static final float REDUCTION_PER_LEVEL = 0.1875f;
    private static final int CALIBRATED_MAX_LEVEL = 4;
    private static final float MAX_CALIBRATION_POINTS = 1024f;
    private static final int CALIBRATION_STEPS = 24;

    private FeatherFallingProtection() {
    }

    /**
     * Level 4 targets a multiplier of 1 - 0.1875 * 4 = 0.25. Twenty-four halvings of 0 to 1024
     * narrow the search to about 0.00006 points.
     */
    public static float protectionPoints(int levelSum, float amount) {
        if (levelSum <= 0) return amount;
        float clampedLevel = Math.min(levelSum, CALIBRATED_MAX_LEVEL);
        float target = 1f - REDUCTION_PER_LEVEL * clampedLevel;
        float sample = CombatRules.getDamageAfterMagicAbsorb(1f, MAX_CALIBRATION_POINTS);
        // The multiplier at the largest point total must be a finite value in [0, 1], or bisection
        // has no valid floor.
        if (!Float.isFinite(sample) || sample < 0f || sample > 1f) return amount;

        // The target cannot be lower than the multiplier reachable at the
        // largest calibration point total.
        float desiredMultiplier = Math.max(target, sample);
        float low = 0f;
        float high = MAX_CALIBRATION_POINTS;
        // NaN means no midpoint matched exactly, so the final bracket midpoint is used instead.
        float equalPoints = Float.NaN;
        for (int i = 0; i < CALIBRATION_STEPS; i++) {
            float middle = (low + high) * 0.5f;
            float multiplier = CombatRules.getDamageAfterMagicAbsorb(1f, middle);
            if (!Float.isFinite(multiplier)) return amount;
            // Multiplier decreases as points increase; remember the last point
            // total that hits the target exactly.
            if (multiplier > desiredMultiplier) {
                low = middle;
            } else {
                high = middle;
                if (multiplier == desiredMultiplier) {
                    equalPoints = middle;
                }
            }
        }

        float points = Float.isFinite(equalPoints) ? equalPoints : (low + high) * 0.5f;
        // Example: a level sum of 6 multiplies the level-4 points by 1.5.
        if (levelSum > CALIBRATED_MAX_LEVEL) {
            // Beyond the calibrated level, scale the points linearly.
            points *= levelSum / (float) CALIBRATED_MAX_LEVEL;
        }
        return points;
    }
}
