package com.chad.tensurarebalanced.config.skillfixes;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.configsync.ConfigSyncKeys;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * {@code [config_sync]} of skillfixes.toml: how ConfigSyncKeys treats ManasCore's whole-config
 * sync to joining players. Each getter returns the entry's default until the file is loaded.
 */
public final class ConfigSyncSection {
    // Assigned by define() only; an initialiser would wipe them when this class is touched first.
    private static ModConfigSpec.BooleanValue QUALIFY_AMBIGUOUS_KEYS;
    private static ModConfigSpec.IntValue COMPACT_ABOVE_CHARS;
    private static ModConfigSpec.BooleanValue DROP_OVERSIZED;

    static {
        // Reading SPEC runs SkillFixesConfig's static block, which calls define() below before it
        // builds the spec. When that block is the one touching this class, the read returns at
        // once and does nothing.
        ModConfigSpec spec = SkillFixesConfig.SPEC;
    }

    private ConfigSyncSection() {}

    /** Called once, by SkillFixesConfig's static block, before SPEC is built. */
    public static void define(ModConfigSpec.Builder builder) {
        builder.comment(
            "ManasCore sends every synced config to a joining player as TOML text, keyed by the config's",
            "short class name. A player cannot receive one text longer than 32767 characters."
        ).push("config_sync");
        QUALIFY_AMBIGUOUS_KEYS = builder.comment(
                "Configs that share a short class name are synced under their full class name, so they do",
                "not overwrite each other on the client.")
            .define("qualifyAmbiguousKeys", true);
        COMPACT_ABOVE_CHARS = builder.comment(
                "A config text longer than this is sent without its comments, if it reads back identically.",
                "0 never compacts.")
            .defineInRange("compactAboveChars", ConfigSyncKeys.WRITE_UTF_CAP, 0, Integer.MAX_VALUE);
        DROP_OVERSIZED = builder.comment(
                "A config text still longer than 32767 characters is left out of the sync (the client keeps its",
                "own copy) instead of disconnecting the player.")
            .define("dropOversized", true);
        builder.pop();
    }

    public static boolean qualifyAmbiguousKeys() { return SkillFixesConfig.get(QUALIFY_AMBIGUOUS_KEYS, true); }
    /** 0 or less means off. */
    public static int compactAboveChars() { return SkillFixesConfig.get(COMPACT_ABOVE_CHARS, ConfigSyncKeys.WRITE_UTF_CAP); }
    public static boolean dropOversized() { return SkillFixesConfig.get(DROP_OVERSIZED, true); }
}
