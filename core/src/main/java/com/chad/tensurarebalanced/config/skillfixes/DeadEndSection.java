package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [dead_end]} of skillfixes.toml: the attribute loss of tensurastarlight's Dead End
 * Rainbow. Each getter returns the entry's default until the file is loaded.
 */
public final class DeadEndSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.BooleanValue ENABLED;
    private static ModConfigSpec.DoubleValue MAX_REDUCTION_FRACTION;
    private static ModConfigSpec.BooleanValue TRANSIENT_ON_PLAYERS;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private DeadEndSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment(
            "tensurastarlight's Dead End Rainbow lowers the target's attribute with a permanent modifier",
            "on hit. The loss is capped below; at least 1 always remains, and an unmastered caster is also",
            "held to the skill's own unmastered cap."
        ).push("dead_end");
        ENABLED = builder.comment("Master switch for this section.")
            .define("enabled", true);
        MAX_REDUCTION_FRACTION = builder.comment("Largest loss one hit may cause, as a fraction of the attribute's current value.")
            .defineInRange("maxReductionFraction", 0.25D, 0.0D, 1.0D);
        TRANSIENT_ON_PLAYERS = builder.comment("On players the loss is a transient modifier, which is not saved with the player.")
            .define("transientOnPlayers", true);
        builder.pop();
    }

    public static boolean enabled() { return SkillFixesConfig.get(ENABLED, true); }
    public static double maxReductionFraction() { return SkillFixesConfig.get(MAX_REDUCTION_FRACTION, 0.25D); }
    public static boolean transientOnPlayers() { return SkillFixesConfig.get(TRANSIENT_ON_PLAYERS, true); }
}
