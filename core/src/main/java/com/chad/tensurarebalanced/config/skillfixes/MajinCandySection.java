package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [majin_candy]} of skillfixes.toml: the candy beam (Bubble Majin) and candy AOE (Evil
 * Majin) of tensuraaddon. Each getter returns the entry's default until the file is loaded.
 */
public final class MajinCandySection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.BooleanValue BOSS_EXEMPT;
    private static ModConfigSpec.DoubleValue MAX_TARGET_EP_RATIO;
    private static ModConfigSpec.BooleanValue PLUNDERABLE_ONLY;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private MajinCandySection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("tensuraaddon's Majin candy: Bubble Majin's candy beam and Evil Majin's candy AOE.").push("majin_candy");
        BOSS_EXEMPT = builder.comment("Bosses are never candied; the beam tells the caster so.")
            .define("bossExempt", true);
        MAX_TARGET_EP_RATIO = builder.comment("Highest target EP the candy accepts, as a multiple of the caster's EP.")
            .defineInRange("maxTargetEpRatio", 1.0D, 0.0D, 1000.0D);
        PLUNDERABLE_ONLY = builder.comment("Only skills of a plunderable tier without the no-plundering tag are transferred.")
            .define("plunderableOnly", true);
        builder.pop();
    }

    public static boolean bossExempt() { return SkillFixesConfig.get(BOSS_EXEMPT, true); }
    public static double maxTargetEpRatio() { return SkillFixesConfig.get(MAX_TARGET_EP_RATIO, 1.0D); }
    public static boolean plunderableOnly() { return SkillFixesConfig.get(PLUNDERABLE_ONLY, true); }
}
