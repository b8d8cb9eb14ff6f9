package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [bewilder]} of skillfixes.toml: how Bewilder's thrall kill and area charm behave. The EP
 * gate on the charm itself lives in gates.toml. Callers read every entry through
 * {@link SkillFixesConfig#get} with its default (true) as fallback, and each toggle counts only
 * while {@link #ENABLED} is on too.
 */
public final class BewilderSection {
    // Assigned by define() and never again; no initialiser, which would run after define() when
    // this class is touched first and wipe the values.
    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.BooleanValue KILL_ONLY_OWN_THRALLS;
    public static ModConfigSpec.BooleanValue KILL_FEEDBACK;
    public static ModConfigSpec.BooleanValue KILL_USES_MAX_HEALTH;
    public static ModConfigSpec.BooleanValue KILL_RESISTED_AT_LEAST_NORMAL;
    public static ModConfigSpec.BooleanValue AREA_SKIP_UNAFFECTED;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private BewilderSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Bewilder's thrall kill and area charm.").push("bewilder");
        ENABLED = builder.comment("Master switch for every change in this section.")
            .define("enabled", true);
        KILL_ONLY_OWN_THRALLS = builder.comment("The thrall kill only kills the caster's own thralls.")
            .define("killOnlyOwnThralls", true);
        KILL_FEEDBACK = builder.comment("Tell the caster, with the searched radius, when the thrall kill finds no thrall.")
            .define("killFeedback", true);
        KILL_USES_MAX_HEALTH = builder.comment("The thrall kill's damage is worked out from the thrall's max health instead of its current health.")
            .define("killUsesMaxHealth", true);
        KILL_RESISTED_AT_LEAST_NORMAL = builder.comment(
                "With killUsesMaxHealth, a thrall that resists takes at least the normal kill multiplier",
                "instead of the lower resisted one.")
            .define("killResistedAtLeastNormal", true);
        AREA_SKIP_UNAFFECTED = builder.comment("The area cast skips targets that are not under Bewilder's effect.")
            .define("areaSkipUnaffected", true);
        builder.pop();
    }
}
