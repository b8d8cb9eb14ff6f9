package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [greed_gate]} of skillfixes.toml: the message of Greed's Death Wish EP gate. The gate
 * itself (ratio and fallback fraction) lives in gates.toml. Read through
 * {@link SkillFixesConfig#get} with true as fallback.
 */
public final class GreedGateSection {
    // Assigned by define() only; an initialiser would wipe it when this class is touched first.
    public static ModConfigSpec.BooleanValue REDUCED_MESSAGE;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private GreedGateSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Greed's Death Wish against a target above the EP gate of gates.toml.").push("greed_gate");
        REDUCED_MESSAGE = builder.comment("Tell the holder that the target was too strong and only took the fallback share of its max health.")
            .define("reducedMessage", true);
        builder.pop();
    }
}
