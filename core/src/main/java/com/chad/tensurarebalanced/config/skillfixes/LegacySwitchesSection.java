package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [legacy_switches]} of skillfixes.toml: on/off switches for older fixes to moreoverlord
 * and traddon. Read through {@link SkillFixesConfig#get} with their defaults as fallback.
 */
public final class LegacySwitchesSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    public static ModConfigSpec.BooleanValue OVERLORD_NO_MONSTER_IMMUNITY;
    public static ModConfigSpec.BooleanValue DEVASTATOR_COOLDOWN;
    public static ModConfigSpec.IntValue DEVASTATOR_COOLDOWN_SECONDS;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private LegacySwitchesSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("Older fixes to moreoverlord and traddon.").push("legacy_switches");
        OVERLORD_NO_MONSTER_IMMUNITY = builder.comment("moreoverlord's Overlord no longer treats undead and monsters as friendly.")
            .define("overlordNoMonsterImmunity", true);
        DEVASTATOR_COOLDOWN = builder.comment("traddon's Devastator: End of Days starts a cooldown when the cast completes.")
            .define("devastatorCooldown", true);
        DEVASTATOR_COOLDOWN_SECONDS = builder.comment("Length of that cooldown, in seconds. 0 adds none.")
            .defineInRange("devastatorCooldownSeconds", 30, 0, 86_400);
        builder.pop();
    }
}
