package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [phaser_cooldown]} of skillfixes.toml: when mysticism's Phaser starts the Intangibility
 * cooldown. Both count only under antiskill.toml's Phaser refresh fix, whose cooldownSeconds they
 * use. Read through {@link SkillFixesConfig#get} with true as fallback.
 */
public final class PhaserCooldownSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    public static ModConfigSpec.BooleanValue KEEP_COOLDOWN_ON_EXPIRY;
    public static ModConfigSpec.BooleanValue COOLDOWN_ONLY_WHEN_APPLIED;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private PhaserCooldownSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("mysticism's Phaser: the Intangibility cooldown, under antiskill.toml's Phaser fix.").push("phaser_cooldown");
        KEEP_COOLDOWN_ON_EXPIRY = builder.comment("When Intangible ends, the cooldown it sets never shortens a longer one already running.")
            .define("keepCooldownOnExpiry", true);
        COOLDOWN_ONLY_WHEN_APPLIED = builder.comment("Start the cooldown only when the effect is really applied. Off, every accepted press starts it.")
            .define("cooldownOnlyWhenApplied", true);
        builder.pop();
    }
}
