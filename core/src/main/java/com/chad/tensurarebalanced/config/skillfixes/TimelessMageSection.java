package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [timeless_mage]} of skillfixes.toml: the cost of Zoltraak, held through tensuraaddon's
 * Timeless Mage. The getter returns the default until the file is loaded.
 */
public final class TimelessMageSection {
    // Assigned by define() only; an initialiser would wipe it when this class is touched first.
    private static ModConfigSpec.DoubleValue MAGICULE_PER_SECOND;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private TimelessMageSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("tensuraaddon's Timeless Mage: Zoltraak held on a target.").push("timeless_mage");
        // The mixin hands half of this to AddonCosts.payMaxMagiculeShare on each target lookup,
        // the same payer Deus Sanguis hands its share of max magicules to; hence a share here too.
        MAGICULE_PER_SECOND = builder.comment(
                "Share of max magicules Zoltraak costs per second while it has a live target; each target",
                "lookup pays half of it. When it cannot be paid there is no target and the hold ends.",
                "0 charges nothing.")
            .defineInRange("magiculePerSecond", 0.01D, 0.0D, 1.0D);
        builder.pop();
    }

    public static double magiculePerSecond() { return SkillFixesConfig.get(MAGICULE_PER_SECOND, 0.01D); }
}
