/*
 * Defines two kill-reward multipliers, one for normal and one for mastered Cultivator, in a single
 * config spec built in the static initializer. multiplier() picks one by mastery and reads its
 * current value.
 */
package com.chad.tensurarebalance.mysticism.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CultivatorBalanceConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue NORMAL_KILL_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MASTERED_KILL_MULTIPLIER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        NORMAL_KILL_MULTIPLIER = builder.comment(
                "Active Cultivator's multiplier on the recipient's normal non-player kill reward. With a 6% baseline, 10/3 yields 20%. "
                        + "Excludes predation, PvP and separate addon rewards; replaces the clamped native toggle bonus.")
                .defineInRange("normalKillMultiplier", 10.0D / 3.0D, 1.0D, 100.0D);
        MASTERED_KILL_MULTIPLIER = builder.comment(
                        "Mastered equivalent. With a 6% baseline, 5 yields 30%. Native diminishing returns, alignment and per-resource payout caps still apply.")
                .defineInRange("masteredKillMultiplier", 5.0D, 1.0D, 100.0D);
        // Built after both defines so the spec holds both entries; this is the spec the entry
        // point registers.
        SPEC = builder.build();
    }

    public static double multiplier(boolean mastered) {
        try {
            // If reading throws, the catch returns the same defaults given to defineInRange, so
            // keep those numbers in step: 5.0 when mastered, otherwise 10/3, about 3.333.
            return (mastered ? MASTERED_KILL_MULTIPLIER : NORMAL_KILL_MULTIPLIER).get();
        } catch (RuntimeException ignored) {
            // Config not available; fall back to the defaults.
            return mastered ? 5.0D : 10.0D / 3.0D;
        }
    }

    private CultivatorBalanceConfig() {
    }
}
