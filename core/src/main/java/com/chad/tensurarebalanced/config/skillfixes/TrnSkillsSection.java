package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [trn_skills]} of skillfixes.toml: caps on trnightmare skills. Each getter returns the
 * entry's default until the file is loaded.
 */
public final class TrnSkillsSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.BooleanValue CALAMITY_CHI_CAP;
    private static ModConfigSpec.DoubleValue CALAMITY_CHI_MAX_ATTACK;
    private static ModConfigSpec.BooleanValue HAND_OF_CREATION_ENERGY_CAP;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private TrnSkillsSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("trnightmare skills.").push("trn_skills");
        CALAMITY_CHI_CAP = builder.comment("Cap the attack boost of Calamity Chi Release's aura at calamityChiMaxAttack.")
            .define("calamityChiCap", true);
        CALAMITY_CHI_MAX_ATTACK = builder.comment("Largest attack modifier amount Calamity Chi Release may add.")
            .defineInRange("calamityChiMaxAttack", 50.0D, 0.0D, 1.0E6D);
        HAND_OF_CREATION_ENERGY_CAP = builder.comment("Hand of Creation's furnaceMaxMpPercent is read as at most 1.0 (100%).")
            .define("handOfCreationEnergyCap", true);
        builder.pop();
    }

    public static boolean calamityChiCap() { return SkillFixesConfig.get(CALAMITY_CHI_CAP, true); }
    public static double calamityChiMaxAttack() { return SkillFixesConfig.get(CALAMITY_CHI_MAX_ATTACK, 50.0D); }
    public static boolean handOfCreationEnergyCap() { return SkillFixesConfig.get(HAND_OF_CREATION_ENERGY_CAP, true); }
}
