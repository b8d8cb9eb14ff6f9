package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [one_who_seals]} of skillfixes.toml: the suppress of tensuraaddon's One Who Seals. Each
 * getter returns the entry's default until the file is loaded.
 */
public final class OneWhoSealsSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.BooleanValue SUPPRESS_GATE;
    private static ModConfigSpec.DoubleValue SUPPRESS_EP_RATIO;
    private static ModConfigSpec.DoubleValue SUPPRESS_MAX_STONE_EP;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private OneWhoSealsSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("tensuraaddon's One Who Seals: the suppress.").push("one_who_seals");
        SUPPRESS_GATE = builder.comment(
                "The suppress refuses protected targets, targets whose skills may not be plundered and",
                "bosses, and applies the two limits below.")
            .define("suppressGate", true);
        SUPPRESS_EP_RATIO = builder.comment("The caster's EP must be at least this multiple of the target's EP. 0 turns the check off.")
            .defineInRange("suppressEpRatio", 1.0D, 0.0D, 1000.0D);
        SUPPRESS_MAX_STONE_EP = builder.comment(
                "Most EP one suppress seals into the stone: the stone fraction is lowered so that the",
                "target's base max aura plus base max magicule times the fraction stays within this. 0 means no limit.")
            .defineInRange("suppressMaxStoneEp", 200_000.0D, 0.0D, 1.0E15D);
        builder.pop();
    }

    public static boolean suppressGate() { return SkillFixesConfig.get(SUPPRESS_GATE, true); }
    public static double suppressEpRatio() { return SkillFixesConfig.get(SUPPRESS_EP_RATIO, 1.0D); }
    public static double suppressMaxStoneEp() { return SkillFixesConfig.get(SUPPRESS_MAX_STONE_EP, 200_000.0D); }
}
