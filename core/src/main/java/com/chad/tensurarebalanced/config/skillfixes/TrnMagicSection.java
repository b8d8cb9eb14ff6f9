package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [trn_magic]} of skillfixes.toml: caps on trnightmare magic. The getter returns the
 * default until the file is loaded.
 */
public final class TrnMagicSection {
    // Assigned by define() only; an initialiser would wipe it when this class is touched first.
    private static ModConfigSpec.DoubleValue NUCLEAR_FLAME_MAX_EXPLOSION;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private TrnMagicSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment("trnightmare magic.").push("trn_magic");
        NUCLEAR_FLAME_MAX_EXPLOSION = builder.comment(
                "Largest explosion radius Nuclear Flame gives its projectile. 0 is a real cap (no explosion);",
                "any negative value leaves the radius uncapped.")
            .defineInRange("nuclearFlameMaxExplosion", 8.0D, -1.0D, 1000.0D);
        builder.pop();
    }

    /** Below 0 means no cap. */
    public static double nuclearFlameMaxExplosion() { return SkillFixesConfig.get(NUCLEAR_FLAME_MAX_EXPLOSION, 8.0D); }
}
