package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [new_content_balance]} of skillfixes.toml: numbers for skills added by newer content
 * (Tensura's Thrower and the mysticism Melancholy floor built on it, trnightmare's Bestia Lustitia
 * and Livyatan). Each getter returns the entry's default until the file is loaded.
 */
public final class NewContentBalanceSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.DoubleValue THROWER_DAMAGE_MULTIPLIER;
    private static ModConfigSpec.DoubleValue BESTIA_CRITICAL_CHANCE_CAP;
    private static ModConfigSpec.DoubleValue BESTIA_LEARNING_MASTERY_BONUS_CAP;
    private static ModConfigSpec.DoubleValue LIVYATAN_WATER_DAMAGE_MULTIPLIER_CAP;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private NewContentBalanceSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Numbers for newer skills.").push("new_content_balance");
        THROWER_DAMAGE_MULTIPLIER = builder.comment(
                "Multiplies Thrower's four configured throw damages. mysticism's Melancholy throws are floored",
                "at Thrower's damage x this x 1.5.")
            .defineInRange("throwerDamageMultiplier", 2.0D, 0.0D, 100.0D);
        BESTIA_CRITICAL_CHANCE_CAP = builder.comment("Highest critical attack chance bonus Bestia Lustitia sets. Only lowers the bonus.")
            .defineInRange("bestiaCriticalChanceCap", 0.3D, 0.0D, 100.0D);
        BESTIA_LEARNING_MASTERY_BONUS_CAP = builder.comment("Highest ability learning and mastery gain bonus Bestia Lustitia sets. Only lowers the bonus.")
            .defineInRange("bestiaLearningMasteryBonusCap", 0.3D, 0.0D, 100.0D);
        LIVYATAN_WATER_DAMAGE_MULTIPLIER_CAP = builder.comment("Livyatan's damage multiplier in water (6 in the addon) is lowered to this. Above 6 changes nothing.")
            .defineInRange("livyatanWaterDamageMultiplierCap", 3.0D, 0.0D, 100.0D);
        builder.pop();
    }

    public static double throwerDamageMultiplier() { return SkillFixesConfig.get(THROWER_DAMAGE_MULTIPLIER, 2.0D); }
    public static double bestiaCriticalChanceCap() { return SkillFixesConfig.get(BESTIA_CRITICAL_CHANCE_CAP, 0.3D); }
    public static double bestiaLearningMasteryBonusCap() { return SkillFixesConfig.get(BESTIA_LEARNING_MASTERY_BONUS_CAP, 0.3D); }
    public static double livyatanWaterDamageMultiplierCap() { return SkillFixesConfig.get(LIVYATAN_WATER_DAMAGE_MULTIPLIER_CAP, 3.0D); }
}
