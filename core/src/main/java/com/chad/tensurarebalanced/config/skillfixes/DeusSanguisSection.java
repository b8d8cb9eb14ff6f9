package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [deus_sanguis]} of skillfixes.toml: the held drain of tensuraaddon's Deus Sanguis. Each
 * getter returns the entry's default until the file is loaded.
 */
public final class DeusSanguisSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.IntValue DRAIN_MAX_HOLD_TICKS;
    private static ModConfigSpec.DoubleValue DRAIN_MAGICULE_PER_SECOND;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private DeusSanguisSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("tensuraaddon's Deus Sanguis drain, held by a player.").push("deus_sanguis");
        DRAIN_MAX_HOLD_TICKS = builder.comment("The hold ends once it has lasted this many ticks; 20 ticks is one second. 0 means no limit.")
            .defineInRange("drainMaxHoldTicks", 200, 0, 72_000);
        DRAIN_MAGICULE_PER_SECOND = builder.comment(
                "Share of max magicules the holder pays per second while the drain finds victims. When it",
                "cannot be paid the drain hits nothing and the hold ends. 0 charges nothing.")
            .defineInRange("drainMagiculePerSecond", 0.01D, 0.0D, 1.0D);
        builder.pop();
    }

    public static int drainMaxHoldTicks() { return SkillFixesConfig.get(DRAIN_MAX_HOLD_TICKS, 200); }
    public static double drainMagiculePerSecond() { return SkillFixesConfig.get(DRAIN_MAGICULE_PER_SECOND, 0.01D); }
}
