package com.chad.tensurarebalanced.config;

import java.util.List;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The EP gates and caps, file {@code tensura_rebalanced/gates.toml}, one section per gate.
 *
 * <p>Mixins read these values on hot paths (every hurt, tick and hold), so they are not read
 * through the spec each time: {@link #bake} copies every entry into the public static fields below
 * whenever the file loads or reloads. Until then the fields hold the spec defaults, so a caller
 * that runs before the file is read (or in a standalone addon run, where the core mod never
 * registers this file) still sees the default behaviour.
 */
public final class GatesConfig {
    /**
     * Assigned once, at the end of the static block, after every section is popped. Each entry
     * lives at section.key in the TOML, so renaming a push() name or a key moves the setting to a
     * new path.
     */
    public static final ModConfigSpec SPEC;

    // Walther P99 sniper mode (the dummy-item P99 that Sniper hands out).
    public static boolean sniperEnabled;
    /** Minimum draw before a shot fires; callers treat anything below 1 as 1. */
    public static int sniperWindupTicks;
    public static double sniperDamageMultiplier;
    public static double sniperShotCooldownMultiplier;
    /** Share of Sniper's own magic/physical cooldown added to the gun after a mastery point. */
    public static double sniperCooldownFraction;

    // Bewilder charm: single and area casts.
    public static boolean bewilderEnabled;
    public static double bewilderEpRatio;

    // Chosen One and Spearhead plunder from a dying subordinate.
    public static boolean plunderEnabled;
    /** Negative turns the distance check off. */
    public static double plunderChosenOneRange;
    public static boolean plunderFixMasteryCredit;
    public static int plunderMaxPerDeath;
    public static boolean plunderTakeBattlewills;
    /** Percentages, 0 to 100, as SubordinatePlunderScope rolls them. */
    public static double plunderUniqueChance;
    public static double plunderSkillChance;

    // Drowsiness damage tick. The fraction is a float because it multiplies getMaxHealth() into a
    // float local and into the float argument of hurt(DamageSource, float).
    public static boolean drowsinessEnabled;
    public static boolean drowsinessRequireWeakerTarget;
    public static float drowsinessFraction;

    // Envy absorb cooldowns, in seconds as setCoolDown takes them.
    public static boolean envyEnabled;
    public static int envyCooldown;
    public static int envyCooldownMastered;
    public static boolean envyCooldownOnFailure;

    // Greed death wish. The fallback fraction is a float for the same reason as drowsiness: it is
    // boxed into Operation.call for hurt(DamageSource, float), where a Double would fail at run time.
    public static boolean greedEnabled;
    public static double greedEpRatio;
    public static float greedFallbackFraction;

    // Infection. The fraction scales a float getMaxHealth() and is returned as that float.
    public static boolean infectionEnabled;
    public static float infectionFraction;
    public static int infectionMaxAmplifier;

    // Infinity Prison.
    public static boolean prisonEnabled;
    public static double prisonEpRatio;

    // Merciless hold sweep. Used as a modulus, so the spec keeps it at 1 or more.
    public static boolean mercilessEnabled;
    public static int mercilessTickInterval;

    // mysticism's Mithril Strength.
    public static boolean mithrilCooldownEnabled;
    public static int mithrilCooldownSeconds;

    // Reaper eater. Float fraction, as for Greed.
    public static boolean reaperEnabled;
    public static double reaperEpRatio;
    public static float reaperFallbackFraction;

    // Race attack-speed bonus clamp.
    public static boolean raceAttackSpeedEnabled;
    public static double raceAttackSpeedMaxBonus;

    // Supersede edges layered on top of the bundled supersedes.json.
    public static List<String> supersedesAdditional;
    public static List<String> supersedesRemoved;

    private static final ModConfigSpec.BooleanValue SNIPER_ENABLED;
    private static final ModConfigSpec.IntValue SNIPER_WINDUP_TICKS;
    private static final ModConfigSpec.DoubleValue SNIPER_DAMAGE_MULTIPLIER;
    private static final ModConfigSpec.DoubleValue SNIPER_SHOT_COOLDOWN_MULTIPLIER;
    private static final ModConfigSpec.DoubleValue SNIPER_COOLDOWN_FRACTION;
    private static final ModConfigSpec.BooleanValue BEWILDER_ENABLED;
    private static final ModConfigSpec.DoubleValue BEWILDER_EP_RATIO;
    private static final ModConfigSpec.BooleanValue PLUNDER_ENABLED;
    private static final ModConfigSpec.DoubleValue PLUNDER_CHOSEN_ONE_RANGE;
    private static final ModConfigSpec.BooleanValue PLUNDER_FIX_MASTERY_CREDIT;
    private static final ModConfigSpec.IntValue PLUNDER_MAX_PER_DEATH;
    private static final ModConfigSpec.BooleanValue PLUNDER_TAKE_BATTLEWILLS;
    private static final ModConfigSpec.DoubleValue PLUNDER_UNIQUE_CHANCE;
    private static final ModConfigSpec.DoubleValue PLUNDER_SKILL_CHANCE;
    private static final ModConfigSpec.BooleanValue DROWSINESS_ENABLED;
    private static final ModConfigSpec.BooleanValue DROWSINESS_REQUIRE_WEAKER_TARGET;
    private static final ModConfigSpec.DoubleValue DROWSINESS_FRACTION;
    private static final ModConfigSpec.BooleanValue ENVY_ENABLED;
    private static final ModConfigSpec.IntValue ENVY_COOLDOWN;
    private static final ModConfigSpec.IntValue ENVY_COOLDOWN_MASTERED;
    private static final ModConfigSpec.BooleanValue ENVY_COOLDOWN_ON_FAILURE;
    private static final ModConfigSpec.BooleanValue GREED_ENABLED;
    private static final ModConfigSpec.DoubleValue GREED_EP_RATIO;
    private static final ModConfigSpec.DoubleValue GREED_FALLBACK_FRACTION;
    private static final ModConfigSpec.BooleanValue INFECTION_ENABLED;
    private static final ModConfigSpec.DoubleValue INFECTION_FRACTION;
    private static final ModConfigSpec.IntValue INFECTION_MAX_AMPLIFIER;
    private static final ModConfigSpec.BooleanValue PRISON_ENABLED;
    private static final ModConfigSpec.DoubleValue PRISON_EP_RATIO;
    private static final ModConfigSpec.BooleanValue MERCILESS_ENABLED;
    private static final ModConfigSpec.IntValue MERCILESS_TICK_INTERVAL;
    private static final ModConfigSpec.BooleanValue MITHRIL_COOLDOWN_ENABLED;
    private static final ModConfigSpec.IntValue MITHRIL_COOLDOWN_SECONDS;
    private static final ModConfigSpec.BooleanValue REAPER_ENABLED;
    private static final ModConfigSpec.DoubleValue REAPER_EP_RATIO;
    private static final ModConfigSpec.DoubleValue REAPER_FALLBACK_FRACTION;
    private static final ModConfigSpec.BooleanValue RACE_ATTACK_SPEED_ENABLED;
    private static final ModConfigSpec.DoubleValue RACE_ATTACK_SPEED_MAX_BONUS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPERSEDES_ADDITIONAL;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPERSEDES_REMOVED;

    static {
        // Every push() below must be matched by a pop() before build(). Otherwise the next section
        // nests inside the previous one.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment(
            "Sniper mode of the Walther P99 that the Sniper skill hands out: the gun is drawn like a bow,",
            "a shot needs a minimum windup, and its damage and cooldowns are scaled."
        ).push("sniper");
        SNIPER_ENABLED = builder.comment("Master switch for the sniper changes below.")
            .define("enabled", true);
        SNIPER_WINDUP_TICKS = builder.comment("Ticks the gun must be drawn before a shot fires; 20 ticks is one second. Below 1 counts as 1.")
            .defineInRange("windupTicks", 30, 0, 1200);
        SNIPER_DAMAGE_MULTIPLIER = builder.comment("Multiplies the fired bullet's damage.")
            .defineInRange("damageMultiplier", 0.75D, 0.0D, 100.0D);
        SNIPER_SHOT_COOLDOWN_MULTIPLIER = builder.comment("Multiplies the gun's own cooldown after a shot, rounded up.")
            .defineInRange("shotCooldownMultiplier", 1.5D, 0.0D, 100.0D);
        SNIPER_COOLDOWN_FRACTION = builder.comment(
                "After a shot gains Sniper mastery, a gun not already cooling down gets this share of",
                "Sniper's magic cooldown (alternative mode) or physical cooldown (normal mode). 0 adds none.")
            .defineInRange("cooldownFraction", 0.25D, 0.0D, 1.0D);
        builder.pop();

        builder.comment("Bewilder charm: single and area casts fail against a target whose EP is above the ratio.").push("bewilder");
        BEWILDER_ENABLED = builder.define("enabled", true);
        BEWILDER_EP_RATIO = builder.comment("Highest target EP allowed, as a multiple of the caster's EP.")
            .defineInRange("epRatio", 1.0D, 0.0D, 1000.0D);
        builder.pop();

        builder.comment(
            "Chosen One and Spearhead plunder from a dying subordinate. Each death is one scope: the owner",
            "takes at most maxPerDeath skills, each passing a chance roll. Spearhead never passes",
            "Resistance, Unique or Ultimate skills, and a skill the owner already holds is never taken again."
        ).push("plunder");
        PLUNDER_ENABLED = builder.define("enabled", true);
        PLUNDER_CHOSEN_ONE_RANGE = builder.comment("Chosen One plunders nothing from a subordinate dying farther away than this many blocks. Negative means unlimited.")
            .defineInRange("chosenOneRange", 16.0D, -1.0D, 30_000_000.0D);
        PLUNDER_FIX_MASTERY_CREDIT = builder.comment("Spearhead's mastery point goes to the owner of the skill instead of the fallen subordinate.")
            .define("fixMasteryCredit", true);
        PLUNDER_MAX_PER_DEATH = builder.comment("Most skills taken from one subordinate death.")
            .defineInRange("maxPerDeath", 1, 0, 1000);
        PLUNDER_TAKE_BATTLEWILLS = builder.comment("Whether battlewills can be taken at all.")
            .define("takeBattlewills", false);
        PLUNDER_UNIQUE_CHANCE = builder.comment("Chance in percent that a Unique skill is taken. 0 never, 100 always.")
            .defineInRange("uniqueChance", 25.0D, 0.0D, 100.0D);
        PLUNDER_SKILL_CHANCE = builder.comment("Chance in percent that any other skill is taken. 0 never, 100 always.")
            .defineInRange("skillChance", 100.0D, 0.0D, 100.0D);
        builder.pop();

        builder.comment("Drowsiness damage tick.").push("drowsiness");
        DROWSINESS_ENABLED = builder.define("enabled", true);
        DROWSINESS_REQUIRE_WEAKER_TARGET = builder.comment("The tick deals nothing unless the attacker's EP is at least the victim's. Ticks without a living attacker skip this check.")
            .define("requireWeakerTarget", true);
        DROWSINESS_FRACTION = builder.comment("Each tick deals at most this fraction of the victim's max health.")
            .defineInRange("fraction", 0.1D, 0.0D, 1.0D);
        builder.pop();

        builder.comment("Envy absorb cooldowns, in seconds. They replace every cooldown Envy sets on a press.").push("envy");
        ENVY_ENABLED = builder.define("enabled", true);
        ENVY_COOLDOWN = builder.defineInRange("cooldown", 60, 0, 86_400);
        ENVY_COOLDOWN_MASTERED = builder.comment("Used instead of cooldown once Envy is mastered.")
            .defineInRange("cooldownMastered", 30, 0, 86_400);
        ENVY_COOLDOWN_ON_FAILURE = builder.comment("A failed absorb also starts the cooldown.")
            .define("cooldownOnFailure", true);
        builder.pop();

        builder.comment(
            "Greed's death wish: a target whose EP is above the ratio takes only a fraction of its max",
            "health instead of the death wish."
        ).push("greed");
        GREED_ENABLED = builder.define("enabled", true);
        GREED_EP_RATIO = builder.comment("Highest target EP hit in full, as a multiple of the holder's EP.")
            .defineInRange("epRatio", 1.0D, 0.0D, 1000.0D);
        GREED_FALLBACK_FRACTION = builder.comment("Damage dealt to a stronger target, as a fraction of its max health.")
            .defineInRange("fallbackFraction", 0.25D, 0.0D, 1.0D);
        builder.pop();

        builder.comment("Infection effect.").push("infection");
        INFECTION_ENABLED = builder.define("enabled", true);
        INFECTION_FRACTION = builder.comment("The damage tick reads max health scaled by this fraction.")
            .defineInRange("fraction", 0.5D, 0.0D, 1.0D);
        INFECTION_MAX_AMPLIFIER = builder.comment("Infection stops escalating once its amplifier reaches this value.")
            .defineInRange("maxAmplifier", 3, 0, 255);
        builder.pop();

        builder.comment("Infinity Prison fails, as if out of energy, against a target whose EP is above the ratio.").push("prison");
        PRISON_ENABLED = builder.define("enabled", true);
        PRISON_EP_RATIO = builder.comment("Highest target EP allowed, as a multiple of the caster's EP.")
            .defineInRange("epRatio", 1.0D, 0.0D, 1000.0D);
        builder.pop();

        builder.comment("Merciless: the mode 0 hold sweep runs only on every Nth hold tick.").push("merciless");
        MERCILESS_ENABLED = builder.define("enabled", true);
        MERCILESS_TICK_INTERVAL = builder.comment("N: 1 sweeps every tick, as without this gate.")
            .defineInRange("tickInterval", 5, 1, 1200);
        builder.pop();

        builder.comment(
            "mysticism's Mithril Strength: a successful activation puts the skill on cooldown for these",
            "seconds plus the effect's own duration. Nothing happens without mysticism installed."
        ).push("mithril");
        MITHRIL_COOLDOWN_ENABLED = builder.define("cooldownEnabled", true);
        MITHRIL_COOLDOWN_SECONDS = builder.defineInRange("cooldownSeconds", 60, 0, 86_400);
        builder.pop();

        builder.comment(
            "Reaper's eater: a target whose EP is above the ratio takes only a fraction of its max",
            "health instead of being eaten."
        ).push("reaper");
        REAPER_ENABLED = builder.define("enabled", true);
        REAPER_EP_RATIO = builder.comment("Highest target EP eaten in full, as a multiple of the caster's EP.")
            .defineInRange("epRatio", 1.0D, 0.0D, 1000.0D);
        REAPER_FALLBACK_FRACTION = builder.comment("Damage dealt to a stronger target, as a fraction of its max health.")
            .defineInRange("fallbackFraction", 0.25D, 0.0D, 1.0D);
        builder.pop();

        builder.comment("Race attack-speed bonuses from the race configs are clamped to plus or minus maxBonus.").push("race_attack_speed");
        RACE_ATTACK_SPEED_ENABLED = builder.define("enabled", true);
        RACE_ATTACK_SPEED_MAX_BONUS = builder.defineInRange("maxBonus", 0.5D, 0.0D, 1024.0D);
        builder.pop();

        builder.comment(
            "Which skills take the place of which, on top of the bundled supersedes.json.",
            "Additions are applied before removals, so a pair listed in both ends up removed."
        ).push("supersedes");
        // Entries are only required to be strings here: SupersedeData checks their form and the
        // skill registry itself, and logs every entry it skips.
        SUPERSEDES_ADDITIONAL = builder.comment("Extra edges, each \"predecessor>successor\", e.g. \"tensura:a>tensura:b\".")
            .defineListAllowEmpty("additional", List.of(), o -> o instanceof String);
        SUPERSEDES_REMOVED = builder.comment("Edges to drop: \"predecessor>successor\" drops one edge, a bare id drops all of that skill's successors.")
            .defineListAllowEmpty("removed", List.of(), o -> o instanceof String);
        builder.pop();

        SPEC = builder.build();
        // Fields hold the defaults until the file is read.
        copy(false);
    }

    private GatesConfig() {}

    /**
     * Copies the file's values into the fields. RebalanceCore calls this only for this spec, on
     * Loading and on Reloading, so edits to gates.toml take effect without a restart.
     */
    public static void bake(ModConfigEvent event) {
        copy(true);
    }

    /** With loaded false every field gets its entry's default, without touching the file. */
    private static void copy(boolean loaded) {
        sniperEnabled = read(SNIPER_ENABLED, loaded);
        sniperWindupTicks = read(SNIPER_WINDUP_TICKS, loaded);
        sniperDamageMultiplier = read(SNIPER_DAMAGE_MULTIPLIER, loaded);
        sniperShotCooldownMultiplier = read(SNIPER_SHOT_COOLDOWN_MULTIPLIER, loaded);
        sniperCooldownFraction = read(SNIPER_COOLDOWN_FRACTION, loaded);

        bewilderEnabled = read(BEWILDER_ENABLED, loaded);
        bewilderEpRatio = read(BEWILDER_EP_RATIO, loaded);

        plunderEnabled = read(PLUNDER_ENABLED, loaded);
        plunderChosenOneRange = read(PLUNDER_CHOSEN_ONE_RANGE, loaded);
        plunderFixMasteryCredit = read(PLUNDER_FIX_MASTERY_CREDIT, loaded);
        plunderMaxPerDeath = read(PLUNDER_MAX_PER_DEATH, loaded);
        plunderTakeBattlewills = read(PLUNDER_TAKE_BATTLEWILLS, loaded);
        plunderUniqueChance = read(PLUNDER_UNIQUE_CHANCE, loaded);
        plunderSkillChance = read(PLUNDER_SKILL_CHANCE, loaded);

        drowsinessEnabled = read(DROWSINESS_ENABLED, loaded);
        drowsinessRequireWeakerTarget = read(DROWSINESS_REQUIRE_WEAKER_TARGET, loaded);
        drowsinessFraction = read(DROWSINESS_FRACTION, loaded).floatValue();

        envyEnabled = read(ENVY_ENABLED, loaded);
        envyCooldown = read(ENVY_COOLDOWN, loaded);
        envyCooldownMastered = read(ENVY_COOLDOWN_MASTERED, loaded);
        envyCooldownOnFailure = read(ENVY_COOLDOWN_ON_FAILURE, loaded);

        greedEnabled = read(GREED_ENABLED, loaded);
        greedEpRatio = read(GREED_EP_RATIO, loaded);
        greedFallbackFraction = read(GREED_FALLBACK_FRACTION, loaded).floatValue();

        infectionEnabled = read(INFECTION_ENABLED, loaded);
        infectionFraction = read(INFECTION_FRACTION, loaded).floatValue();
        infectionMaxAmplifier = read(INFECTION_MAX_AMPLIFIER, loaded);

        prisonEnabled = read(PRISON_ENABLED, loaded);
        prisonEpRatio = read(PRISON_EP_RATIO, loaded);

        mercilessEnabled = read(MERCILESS_ENABLED, loaded);
        mercilessTickInterval = read(MERCILESS_TICK_INTERVAL, loaded);

        mithrilCooldownEnabled = read(MITHRIL_COOLDOWN_ENABLED, loaded);
        mithrilCooldownSeconds = read(MITHRIL_COOLDOWN_SECONDS, loaded);

        reaperEnabled = read(REAPER_ENABLED, loaded);
        reaperEpRatio = read(REAPER_EP_RATIO, loaded);
        reaperFallbackFraction = read(REAPER_FALLBACK_FRACTION, loaded).floatValue();

        raceAttackSpeedEnabled = read(RACE_ATTACK_SPEED_ENABLED, loaded);
        raceAttackSpeedMaxBonus = read(RACE_ATTACK_SPEED_MAX_BONUS, loaded);

        // Immutable copies, so a caller iterating the list never sees the config's own list change.
        supersedesAdditional = List.copyOf(read(SUPERSEDES_ADDITIONAL, loaded));
        supersedesRemoved = List.copyOf(read(SUPERSEDES_REMOVED, loaded));
    }

    private static <T> T read(ModConfigSpec.ConfigValue<T> value, boolean loaded) {
        return loaded ? value.get() : value.getDefault();
    }
}
