/*
 * Defines the Skill Numbers config spec as a TOML layout in four sections: general display
 * switches, client–server sync, display limits, and defence wording. The values are exposed as
 * public fields, so callers can read them directly or through the fallback helpers. The static
 * block builds the spec once. `flag` and `number` turn a failed read into a caller-supplied
 * fallback. `enabled`, `correctedText` and `liveNumbers` chain those reads, so every feature
 * switch also depends on the shared module and the master switch.
 */
package com.chad.tensurarebalanced.config;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The Skill Numbers package: which display surfaces are on and how the client learns
 * the server's numbers.
 */
public final class SkillNumbersConfig {
    /**
     * Assigned only after every section has been popped. The value fields below are read through
     * this spec once it is registered and loaded.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue CORRECTED_TEXT;
    public static final ModConfigSpec.BooleanValue WIKI_PAGES_FOR_RESISTANCES;
    public static final ModConfigSpec.BooleanValue LIVE_NUMBERS;
    public static final ModConfigSpec.BooleanValue SUMMARY_LINE_IN_MENU;
    public static final ModConfigSpec.BooleanValue SHIFT_TOOLTIP;
    public static final ModConfigSpec.BooleanValue NUMBERS_ON_WIKI_PAGE;
    public static final ModConfigSpec.BooleanValue OBTAIN_SECTION;
    public static final ModConfigSpec.BooleanValue SERVER_CONFIG_SYNC;
    public static final ModConfigSpec.BooleanValue PER_PLAYER_VALUES;
    public static final ModConfigSpec.BooleanValue LABEL_UNSYNCED_NUMBERS;
    public static final ModConfigSpec.IntValue MAX_VALUE_REQUESTS_PER_TICK;
    public static final ModConfigSpec.IntValue MAX_BLOCK_LINES;
    public static final ModConfigSpec.IntValue SUMMARY_MAX_CHARS;
    public static final ModConfigSpec.BooleanValue STRIP_NUMBERS_FROM_CHINESE;
    public static final ModConfigSpec.BooleanValue STRONGEST_RESISTANCE_ONLY;
    public static final ModConfigSpec.BooleanValue STRONGEST_NULLIFICATION_ONLY;
    public static final ModConfigSpec.BooleanValue AUTO_ENABLE_AWAKENING_NULLIFICATIONS;

    static {
        // Each push opens a named TOML section, and every define up to the matching pop lands
        // inside it. A missing pop would nest all later sections under the previous one and change
        // every key path in the file.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Skill Numbers: corrected skill descriptions, and live numbers read from the running config.").push("general");
        ENABLED = b.comment("Master switch. False turns the whole package off and leaves every description as the mods wrote it.").define("enabled", true);
        CORRECTED_TEXT = b.comment("Phase 1: replace the wiki entries this pack has made wrong with corrected text.").define("correctedText", true);
        // Multi-line comments are passed as separate strings, and each string becomes one comment
        // line in the generated file.
        WIKI_PAGES_FOR_RESISTANCES = b.comment("Give every skill this pack describes a wiki page, including the 44 Resistances and Nullifications and the",
                "magic, battlewill and addon skills the wiki mod never covered (1.7.0: about 900 skills).",
                "Side effects the design doc accepts: new 'unread' markers, and clicking their description box opens the wiki.")
            .define("wikiPagesForResistances", true);
        LIVE_NUMBERS = b.comment("Phase 2: append the numbers block, resolved from the running config and your own stats.").define("liveNumbers", true);
        SUMMARY_LINE_IN_MENU = b.comment("Draw the one-line summary in the Tensura skill menu's description box.").define("summaryLineInMenu", true);
        SHIFT_TOOLTIP = b.comment("Show the full numbers block as a tooltip while Shift is held over the description box.").define("shiftTooltip", true);
        NUMBERS_ON_WIKI_PAGE = b.comment("Append the full numbers block to the wiki page as well.").define("numbersOnWikiPage", true);
        OBTAIN_SECTION = b.comment("1.6.0: a 'How to obtain' section for every Resistance and Nullification (training, price, the races and",
                "skills that give it, conversion), on the wiki page, in the Codex and in Tensura's skill-menu Shift tooltip.").define("obtainSection", true);
        b.pop();

        b.comment("How the client learns the server's numbers.").push("sync");
        SERVER_CONFIG_SYNC = b.comment("On login the server sends the config files the providers read, and the client applies them to the",
                "mods' own config objects so every displayed number is the server's. Optional channel: a client",
                "without this mod can still join, and this client can still join a server without it.")
            .define("serverConfigSync", true);
        PER_PLAYER_VALUES = b.comment("Ask the server for values the client cannot see (element boosts, the magic cost multiplier).").define("perPlayerValues", true);
        LABEL_UNSYNCED_NUMBERS = b.comment("On a server without this mod, label the block 'from your local config, may differ'.").define("labelUnsyncedNumbers", true);
        // Bounded to 1..64 with a default of 4, so the guard can never be configured to allow zero
        // requests.
        MAX_VALUE_REQUESTS_PER_TICK = b.comment("Server-side flood guard on the per-player value request.").defineInRange("maxValueRequestsPerTick", 4, 1, 64);
        b.pop();

        b.comment("Display limits.").push("display");
        // With the default of 16, a block of 20 resolved lines is cut to 16. The bounds keep the
        // cap between 1 and 64.
        MAX_BLOCK_LINES = b.comment("Hard cap on the numbers block, so a bad data file cannot fill the screen.").defineInRange("maxBlockLines", 16, 1, 64);
        // The default follows from the box width: two lines of about 16 characters gives 2 × 16 =
        // 32. The allowed range is 8 to 96.
        SUMMARY_MAX_CHARS = b.comment("The skill menu's description box is 7 lines of about 16 characters; the summary is allowed two.").defineInRange("summaryMaxChars", 32, 8, 96);
        STRIP_NUMBERS_FROM_CHINESE = b.comment("Decision D6: correct the English text only, and drop the number-bearing lines from the Chinese wiki",
                "text of the entries we correct, so a stale number never sits next to a correct one.")
            .define("stripNumbersFromChinese", true);
        b.pop();

        b.comment("What the numbers block says about the defence rules. These mirror WP-F's",
                "config/tensura_rebalanced/defence.toml and change TEXT ONLY - they do not change any damage.",
                "If WP-F's config class is on the classpath its values win and these are ignored.")
            .push("defence");
        STRONGEST_RESISTANCE_ONLY = b.comment("WP-F D4: only the strongest matching Resistance applies per hit.").define("strongestResistanceOnly", true);
        STRONGEST_NULLIFICATION_ONLY = b.comment("WP-F D4: only the strongest matching Nullification applies per hit.").define("strongestNullificationOnly", true);
        // Changes only which of the two wordings the block shows. It does not enable anything
        // itself.
        AUTO_ENABLE_AWAKENING_NULLIFICATIONS = b.comment("WP-F D1: awakening nullifications are switched on automatically (only effective once N1+N2 ship).",
                "True makes the block say 'on'; false makes it say 'OFF: switch it on'.")
            .define("autoEnableAwakeningNullifications", true);
        b.pop();
        // Built last, after every pop, so each field above is assigned before `SPEC` exists.
        SPEC = b.build();
    }

    /**
     * Private so the class is used only through its static members.
     */
    private SkillNumbersConfig() {}

    /**
     * Any RuntimeException from the read yields the fallback. Because NullPointerException is one,
     * `flag(null, true)` also returns true rather than throwing. LinkageError is not caught here.
     */
    public static boolean flag(ModConfigSpec.BooleanValue value, boolean fallback) {
        try { return value.get(); } catch (RuntimeException ignored) { return fallback; }
    }

    /**
     * Same rule as `flag`, for integers. A read that throws returns the fallback unchanged, and it
     * is not checked against the entry's range.
     */
    public static int number(ModConfigSpec.IntValue value, int fallback) {
        try { return value.get(); } catch (RuntimeException ignored) { return fallback; }
    }

    /** True if the shared module is on and the master switch is set. */
    public static boolean enabled() {
        // The `&&` short-circuits: when the shared module is off, the config entry is never read.
        // When the entry cannot be read, the fallback of true leaves the result up to the module
        // check alone.
        return CombinedModuleScope.enabled("minecraft:shared") && flag(ENABLED, true);
    }
    /**
     * Each feature switch requires the master switch. For example, with `enabled` false,
     * `correctedText()` returns false even when `correctedText` is true in the file.
     */
    public static boolean correctedText() { return enabled() && flag(CORRECTED_TEXT, true); }
    public static boolean liveNumbers() { return enabled() && flag(LIVE_NUMBERS, true); }
}
