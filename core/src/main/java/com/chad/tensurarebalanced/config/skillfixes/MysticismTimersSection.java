package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [mysticism_timers]} of skillfixes.toml: mysticism's skill timers. The getter returns the
 * default until the file is loaded.
 */
public final class MysticismTimersSection {
    // Assigned by define() only; an initialiser would wipe it when this class is touched first.
    private static ModConfigSpec.BooleanValue PER_USER_TIMERS;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private MysticismTimersSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("mysticism's skill timers.").push("mysticism_timers");
        PER_USER_TIMERS = builder.comment("Phaser's overuse window is kept per user instead of one window shared by everyone.")
            .define("perUserTimers", true);
        builder.pop();
    }

    public static boolean perUserTimers() { return SkillFixesConfig.get(PER_USER_TIMERS, true); }
}
