package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [tensura_misc]} of skillfixes.toml: Degenerate's Synthesise. The entries are read through
 * {@link SkillFixesConfig#get} with their defaults as fallback.
 */
public final class TensuraMiscSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    public static ModConfigSpec.BooleanValue SYNTHESISE_GATE;
    public static ModConfigSpec.DoubleValue SYNTHESISE_EP_RATIO;
    public static ModConfigSpec.BooleanValue SYNTHESISE_NO_UNIQUES;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private TensuraMiscSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Degenerate's Synthesise.").push("tensura_misc");
        SYNTHESISE_GATE = builder.comment("Synthesise refuses bosses, sentient bosses and targets above synthesiseEpRatio.")
            .define("synthesiseGate", true);
        SYNTHESISE_EP_RATIO = builder.comment("Highest target EP Synthesise accepts, as a multiple of the user's EP.")
            .defineInRange("synthesiseEpRatio", 1.0D, 0.0D, 1000.0D);
        SYNTHESISE_NO_UNIQUES = builder.comment("Unique and Ultimate skills count as not plunderable, so Synthesise cannot take them.")
            .define("synthesiseNoUniques", true);
        builder.pop();
    }
}
