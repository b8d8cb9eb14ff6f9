package com.chad.tensurarebalanced.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds the progression spec and its static getters. Every getter absorbs read failures and
 * returns the entry's default instead.
 */
public final class ProgressionConfig {
    /**
     * Assigned once, at the end of the static block, after every section is popped. Each entry
     * lives at section.key in the TOML, so renaming a push() name or a key moves the setting to a
     * new path.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.DoubleValue BASE_KILL_MULTIPLIER;
    private static final ModConfigSpec.IntValue RESISTANCE_INTERVAL;
    private static final ModConfigSpec.IntValue WARDEN_RADIUS;
    private static final ModConfigSpec.IntValue WARDEN_COOLDOWN;
    private static final ModConfigSpec.DoubleValue RESISTANCE_MAX_POINT;
    private static final ModConfigSpec.BooleanValue WARDEN_POLICY;
    private static final ModConfigSpec.BooleanValue MIGRATION_ENABLED;
    private static final ModConfigSpec.BooleanValue MIGRATION_ANNOUNCE;
    private static final ModConfigSpec.BooleanValue RESISTANCE_GUARD;
    private static final ModConfigSpec.BooleanValue SWEEP_ENABLED;
    private static final ModConfigSpec.IntValue SWEEP_INTERVAL;
    private static final ModConfigSpec.BooleanValue ANNOUNCE_PREREQ;
    private static final ModConfigSpec.IntValue ANNOUNCE_INTERVAL;
    private static final ModConfigSpec.BooleanValue SOUL_ENERGY_ENABLED;
    private static final ModConfigSpec.BooleanValue SE_PRECHECK_ENABLED;

    static {
        // Every push() below must be matched by a pop() before build(). Otherwise the next section
        // nests inside the previous one.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("kill_ep");
        BASE_KILL_MULTIPLIER = builder
            .comment("Normal kill reward and its party share only. 2 turns the default combined 3% aura/magicule gain into 6%, before diminishing returns. Does not multiply predation or addon bonuses. Native Magicule/Aura Gain attributes still apply; Cultivator Rebalanced adds its scoped personal normal-kill bonus.")
            .defineInRange("baseKillMultiplier", 2.0D, 0.0D, 100.0D);
        builder.pop();
        builder.push("resistance_learning");
        RESISTANCE_INTERVAL = builder
            .comment("Minimum ticks between successful damage-learning increments, per player and resistance. Limits regeneration and rapid multi-hit farming without changing mitigation.")
            .defineInRange("intervalTicks", 20, 1, 12000);
        RESISTANCE_MAX_POINT = builder
            .comment("Maximum mastery points per interval, after learning bonuses. Existing earned progress is preserved. Damage requirements and tier totals remain native.")
            .defineInRange("maxPointsPerInterval", 1.0D, 0.01D, 1000.0D);
        builder.pop();
        builder.push("warden_spawning");
        WARDEN_POLICY = builder
            .comment("One live Warden per horizontal radius, plus a cooldown around each Warden death. Saved across restarts; loaded existing Wardens are preserved.")
            .define("enabled", true);
        // This entry sits in the warden_spawning section with no comment of its own, and it
        // accepts a radius from 1 to 30,000,000 blocks.
        WARDEN_RADIUS = builder.defineInRange("radiusBlocks", 1000, 1, 30_000_000);
        WARDEN_COOLDOWN = builder
            .comment("Server game ticks after a death; 6000 ticks is five minutes at 20 TPS.")
            .defineInRange("deathCooldownTicks", 6000, 0, 720_000);
        builder.pop();
        // BP4-15. With learningPointRequirement = 0 in config/tensura/ability/ability_config.toml,
        // a newly acquired skill, battlewill or magic starts at mastery 0 and is usable at once.
        // Characters created BEFORE that change still hold skills at a negative mastery, which means
        // they are stuck in a learning state that nothing fills any more for non-resistances.
        //
        // This pass runs ONCE per character, on login, and sets every held skill, battlewill and magic
        // that is not a Resistance and whose mastery is below zero to 0.
        // It does NOT charge the acquisition cost those skills never paid: they are grandfathered.
        builder.comment(
            "BP4-15. With learningPointRequirement = 0 in config/tensura/ability/ability_config.toml,",
            "a newly acquired skill, battlewill or magic starts at mastery 0 and is usable at once.",
            "Characters created BEFORE that change still hold skills at a negative mastery, which means",
            "they are stuck in a learning state that nothing fills any more for non-resistances.",
            "This pass runs ONCE per character, on login, and sets every held skill, battlewill and magic",
            "that is not a Resistance and whose mastery is below zero to 0.",
            "It does NOT charge the acquisition cost those skills never paid: they are grandfathered."
        ).push("learning_migration");
        MIGRATION_ENABLED = builder.comment("Master switch. Turning this off leaves old characters mid-learning for ever.")
            .define("enabled", true);
        MIGRATION_ANNOUNCE = builder.comment("Send the player one chat line saying how many skills were unlocked. The count is logged either way.")
            .define("announceInChat", true);
        RESISTANCE_GUARD = builder.comment(
            "Keep Resistances and Nullifications on their damage bar, whatever grants them.",
            "Character creation already does this by itself (ReincarnationMenu branches to the per-tier",
            "value for a ResistSkill), but the OTHER grant routes do not: ascension's race lines hand out",
            "Resistances through TensuraRace.gainIntrinsicLearnable, which goes through the shared",
            "getAcquirementMastery and would therefore hand you a finished Nullification the moment you",
            "evolve. With this on, a Resistance ALWAYS starts at minus its own tier requirement",
            "(350 / 500 / 700 from resistance_config.toml), no matter which mod granted it.",
            "Turn it off only if you want option (b) from the design doc - every resistance active at once."
        ).define("resistancesKeepDamageBar", true);
        builder.pop();
        // BP4-26. Base Tensura only checks Ultimate-skill requirements when your MAX_MAGICULE base
        // goes UP - that is, on a kill that pays EP. A player who meets an Ultimate's last condition
        // through mastery instead gets nothing until their next EP-paying kill, with no message.
        // This runs the same registry sweep (AttributeHandler.applyDemonLordSeedAndSkills) on a timer.
        // The sweep is idempotent: it only grants a skill the player does not already hold, and the
        // Demon Lord Seed half is guarded by the seed flag it sets.
        builder.comment(
            "BP4-26. Base Tensura only checks Ultimate-skill requirements when your MAX_MAGICULE base",
            "goes UP - that is, on a kill that pays EP. A player who meets an Ultimate's last condition",
            "through mastery instead gets nothing until their next EP-paying kill, with no message.",
            "This runs the same registry sweep (AttributeHandler.applyDemonLordSeedAndSkills) on a timer.",
            "The sweep is idempotent: it only grants a skill the player does not already hold, and the",
            "Demon Lord Seed half is guarded by the seed flag it sets."
        ).push("ultimate_sweep");
        // No entries are defined here; the getters fall back to their defaults.
        SWEEP_ENABLED = null;
        SWEEP_INTERVAL = null;
        ANNOUNCE_PREREQ = null;
        ANNOUNCE_INTERVAL = null;
        builder.pop();
        // BP4-25. mysticism charges Soul Energy for UNIQUE skills only - Ultimates are explicitly
        // excluded - and the budget is announced once at character creation and never mentioned again.
        // This adds a Skill Numbers line to every Unique showing what you hold, what your maximum is,
        // and what this particular skill would cost. Read-only: it changes no number in the game.
        // Needs mysticism installed; with the mod absent the line simply does not appear.
        builder.comment(
            "BP4-25. mysticism charges Soul Energy for UNIQUE skills only - Ultimates are explicitly",
            "excluded - and the budget is announced once at character creation and never mentioned again.",
            "This adds a Skill Numbers line to every Unique showing what you hold, what your maximum is,",
            "and what this particular skill would cost. Read-only: it changes no number in the game.",
            "Needs mysticism installed; with the mod absent the line simply does not appear."
        ).push("soul_energy_line");
        SOUL_ENERGY_ENABLED = builder.comment("Master switch for the Soul Energy line on Unique skills.")
            .define("enabled", true);
        builder.pop();
        // BP4-27. Two mods charge for a Unique on the same event and they can disagree: base Tensura
        // deducts the permanent max-magicule price and passes, then mysticism finds your Soul Energy
        // short and refuses the unlock. The skill is not learned and the magicule is gone for good.
        //
        // Before BP4-15 both charges were skipped while a skill was still being learned, so this could
        // not happen; now they both fire on the same acquisition, in that order.
        //
        // This asks mysticism's own question first - same conditions, same live seCostMultiplier, same
        // message - and refuses the unlock before anything is deducted. It never blocks an acquisition
        // mysticism would have allowed, and it takes no payment of its own.
        //
        // Turn it off only to reproduce the stock behaviour; there is no balance reason to.
        builder.comment(
            "BP4-27. Two mods charge for a Unique on the same event and they can disagree: base Tensura",
            "deducts the permanent max-magicule price and passes, then mysticism finds your Soul Energy",
            "short and refuses the unlock. The skill is not learned and the magicule is gone for good.",
            "Before BP4-15 both charges were skipped while a skill was still being learned, so this could",
            "not happen; now they both fire on the same acquisition, in that order.",
            "This asks mysticism's own question first - same conditions, same live seCostMultiplier, same",
            "message - and refuses the unlock before anything is deducted. It never blocks an acquisition",
            "mysticism would have allowed, and it takes no payment of its own.",
            "Turn it off only to reproduce the stock behaviour; there is no balance reason to."
        ).push("soul_energy_precheck");
        // The soul_energy_precheck section is pushed with its comment but defines no entry, so
        // soulEnergyPrecheckEnabled() always returns true.
        SE_PRECHECK_ENABLED = null;
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * The default while the file is not loaded, as in a standalone addon run, where no mod
     * registers it and every kill would otherwise fail.
     */
    public static double baseKillMultiplier() { return SPEC.isLoaded() ? BASE_KILL_MULTIPLIER.get() : BASE_KILL_MULTIPLIER.getDefault(); }
    /**
     * Each fallback must equal the spec default (20, 1000, 6000, true). Otherwise behaviour shifts
     * depending on whether the config value could be read.
     */
    public static int resistanceIntervalTicks() { return number(RESISTANCE_INTERVAL, 20); }
    public static double resistanceMaxPoint() {
        // Only RuntimeException is caught, so a LinkageError still propagates. The fallback of 1.0
        // equals the spec default.
        try { return RESISTANCE_MAX_POINT.get(); }
        catch (RuntimeException ignored) { return 1.0D; }
    }
    public static boolean wardenPolicy() { return flag(WARDEN_POLICY, true); }
    public static int wardenRadius() { return number(WARDEN_RADIUS, 1000); }
    public static int wardenCooldownTicks() { return number(WARDEN_COOLDOWN, 6000); }

    private ProgressionConfig() {}

    public static boolean migrationEnabled() { return flag(MIGRATION_ENABLED, true); }
    public static boolean migrationAnnounce() { return flag(MIGRATION_ANNOUNCE, true); }
    public static boolean resistancesKeepDamageBar() { return flag(RESISTANCE_GUARD, true); }
    /**
     * These four entries are never defined, so they always return their fallbacks. The sweep is on
     * and runs every 600 ticks (30 s at 20 TPS), and announcements are on every 100 ticks (5 s).
     */
    public static boolean sweepEnabled() { return flag(SWEEP_ENABLED, true); }
    public static int sweepIntervalTicks() { return number(SWEEP_INTERVAL, 600); }
    public static boolean announcePrerequisiteMastery() { return flag(ANNOUNCE_PREREQ, true); }
    public static int announceIntervalTicks() { return number(ANNOUNCE_INTERVAL, 100); }
    public static boolean soulEnergyLineEnabled() { return flag(SOUL_ENERGY_ENABLED, true); }
    public static boolean soulEnergyPrecheckEnabled() { return flag(SE_PRECHECK_ENABLED, true); }
    /**
     * A null value means the entry was never defined and yields the fallback. A RuntimeException
     * or LinkageError thrown while reading also yields it.
     */
    private static boolean flag(ModConfigSpec.BooleanValue value, boolean fallback) {
        try { return value == null ? fallback : value.get(); } catch (RuntimeException | LinkageError ignored) { return fallback; }
    }

    /**
     * Follows the same rule as flag, for integer entries. The fallback is returned as given and is
     * not clamped to the entry's range.
     */
    private static int number(ModConfigSpec.IntValue value, int fallback) {
        try { return value == null ? fallback : value.get(); } catch (RuntimeException | LinkageError ignored) { return fallback; }
    }
}
