package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [tensura_costs]} of skillfixes.toml: cooldowns for spells that have none of their own.
 * They are skipped while tensura_bugfixes is loaded, which fixes the same spells. Read through
 * {@link SkillFixesConfig#get} with their defaults as fallback.
 */
public final class TensuraCostsSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    public static ModConfigSpec.IntValue ANTIDOTE_COOLDOWN;
    public static ModConfigSpec.IntValue CURSE_COOLDOWN;
    public static ModConfigSpec.IntValue FLOAT_COOLDOWN;
    public static ModConfigSpec.IntValue BURDEN_COOLDOWN;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private TensuraCostsSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment(
            "Cooldowns, in seconds as setCoolDown takes them, started by a fully charged cast.",
            "0 adds none. Ignored while tensura_bugfixes is loaded."
        ).push("tensura_costs");
        ANTIDOTE_COOLDOWN = builder.comment("Antidote, when the cast will cure its target. An existing cooldown is not replaced.")
            .defineInRange("antidoteCooldown", 3, 0, 86_400);
        CURSE_COOLDOWN = builder.defineInRange("curseCooldown", 10, 0, 86_400);
        FLOAT_COOLDOWN = builder.defineInRange("floatCooldown", 3, 0, 86_400);
        BURDEN_COOLDOWN = builder.defineInRange("burdenCooldown", 2, 0, 86_400);
        builder.pop();
    }
}
