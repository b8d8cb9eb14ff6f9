package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [roaring_lion_punch]} of skillfixes.toml: Roaring Lion Punch pours aura in proportion to
 * Max Aura, and its knockback is capped. Read through {@link SkillFixesConfig#get} with their
 * defaults as fallback.
 */
public final class RoaringLionPunchSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.DoubleValue AURA_FRACTION;
    public static ModConfigSpec.DoubleValue AURA_FRACTION_MASTERED;
    public static ModConfigSpec.DoubleValue ABSOLUTE_CAP;
    public static ModConfigSpec.DoubleValue KNOCKBACK_CAP;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private RoaringLionPunchSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment(
            "Roaring Lion Punch. The aura poured is this share of Max Aura (at least the skill's own",
            "maxAuraUsed), capped by the skill's maxAuraMultiplier x Max Aura and by absoluteCap, and never",
            "below the original cost."
        ).push("roaring_lion_punch");
        ENABLED = builder.comment("Master switch for the aura scaling and the knockback cap.")
            .define("enabled", true);
        AURA_FRACTION = builder.comment("Share of Max Aura poured while the art is not mastered.")
            .defineInRange("auraFraction", 0.005D, 0.0D, 1.0D);
        AURA_FRACTION_MASTERED = builder.comment("Share of Max Aura poured once the art is mastered.")
            .defineInRange("auraFractionMastered", 0.01D, 0.0D, 1.0D);
        ABSOLUTE_CAP = builder.comment("Most aura one punch pours, whatever the Max Aura.")
            .defineInRange("absoluteCap", 20_000.0D, 0.0D, 1.0E12D);
        KNOCKBACK_CAP = builder.comment("Highest knockback strength. 0 leaves it uncapped.")
            .defineInRange("knockbackCap", 2.5D, 0.0D, 100.0D);
        builder.pop();
    }
}
