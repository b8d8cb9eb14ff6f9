package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [reaper_gate]} of skillfixes.toml: what a Reaper press refused by the EP gate of
 * gates.toml does. Both entries are read through {@link SkillFixesConfig#get} with true as
 * fallback.
 */
public final class ReaperGateSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    public static ModConfigSpec.BooleanValue GATED_NO_STEAL;
    public static ModConfigSpec.BooleanValue REDUCED_MESSAGE;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private ReaperGateSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Reaper against a target above the EP gate of gates.toml.").push("reaper_gate");
        GATED_NO_STEAL = builder.comment(
                "A gated press eats nothing: the target only takes the fallback share of its max health.",
                "Off, the damage is still reduced but eating goes ahead.")
            .define("gatedNoSteal", true);
        REDUCED_MESSAGE = builder.comment("With gatedNoSteal, tell the caster the target only took the fallback share, instead of the plain refusal.")
            .define("reducedMessage", true);
        builder.pop();
    }
}
