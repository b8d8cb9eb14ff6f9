package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.config.GatesConfig;

/**
 * Clamps a race attack-speed bonus to the range
 * [-{@link GatesConfig#raceAttackSpeedMaxBonus}, {@link GatesConfig#raceAttackSpeedMaxBonus}]
 * when {@link GatesConfig#raceAttackSpeedEnabled} is set; otherwise the value
 * passes through unchanged.
 */
public final class AttackSpeedClamp {

    private AttackSpeedClamp() {
    }

    public static double clamp(double value) {
        if (!GatesConfig.raceAttackSpeedEnabled) {
            return value;
        }
        double max = GatesConfig.raceAttackSpeedMaxBonus;
        // Example: with a max of 0.5, a value of 0.8 becomes 0.5 and -0.8 becomes -0.5.
        return Math.max(-max, Math.min(max, value));
    }
}
