/*
 * Declares server-tunable limits for player manipulation channels and Gravity Manipulation flight
 * as a NeoForge config spec, built once in the static initializer, and exposes typed accessors for
 * some of the entries. Each accessor first checks whether the spec has been loaded. Until it has,
 * the accessor returns a hard-coded fallback equal to that entry's declared default, so code that
 * runs before config load still sees the shipped values. The two enable switches likewise read as
 * on until load.
 */
package com.chad.tensurarebalanced.manipulation;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state, so it cannot be instantiated.
 */
public final class ManipulationConfig {
    /**
     * Its load state decides whether each accessor reads the file value or its fallback.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue GRAVITY_ENABLED;
    public static final ModConfigSpec.IntValue CHANNEL_TICKS;
    public static final ModConfigSpec.IntValue RECOVERY_SECONDS;
    public static final ModConfigSpec.IntValue GRAVITY_FLIGHT_TICKS;
    public static final ModConfigSpec.IntValue GRAVITY_RECOVERY_SECONDS;
    public static final ModConfigSpec.DoubleValue GRAVITY_UPKEEP_FRACTION;
    public static final ModConfigSpec.DoubleValue GRAVITY_UPKEEP_FLOOR;
    public static final ModConfigSpec.DoubleValue UPKEEP_FRACTION;
    public static final ModConfigSpec.DoubleValue UPKEEP_FLOOR;
    public static final ModConfigSpec.DoubleValue START_FRACTION;
    public static final ModConfigSpec.DoubleValue START_FLOOR;
    public static final ModConfigSpec.DoubleValue LIGHT_DAMAGE;
    public static final ModConfigSpec.DoubleValue LIGHT_MASTERED_DAMAGE;
    public static final ModConfigSpec.DoubleValue BREATH_DAMAGE;
    public static final ModConfigSpec.DoubleValue BREATH_MASTERED_DAMAGE;
    public static final ModConfigSpec.DoubleValue LIGHT_RANGE;

    static {
        // Entries appear in the config file in the order they are defined here, and the key
        // strings name them in the file, so renaming a key stops an existing file's value under
        // the old key from being read.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ENABLED = builder.comment("Player-only Light, Flame, Water/Wind breath, Ice, Mysticism Corrosion/Poison/Paralysis transformations and Cultivation Alchemist Fire/Myriad Swords channels. NPCs, Domination, passive toggles and alternate burst/utility actions keep their own rules.")
                .define("enabled", true);
        // At 20 ticks per second the default 60 caps a channel at 3 seconds, and the 1 to 1200
        // range allows up to one minute.
        CHANNEL_TICKS = builder.comment("Maximum real server ticks per channel; resetting held ticks cannot extend it.")
                .defineInRange("channelTicks", 60, 1, 1200);
        RECOVERY_SECONDS = builder.comment("Shared recovery after release, duration cap or insufficient MP. Applies only to the listed ordinary attack channels.")
                .defineInRange("recoverySeconds", 10, 1, 300);
        UPKEEP_FRACTION = builder.comment("Fraction of usable maximum magicules consumed per second, paid every held server tick; respects spiritual-pool caps. This mandatory direct MP upkeep is not removed by cost-reduction/substitution skills.")
                .defineInRange("upkeepMaxMagiculeFractionPerSecond", 0.08D, 0.001D, 1.0D);
        // Defined without a comment, so the file shows only this entry's key, range and default;
        // the next two entries and both mastered damage entries work the same way.
        UPKEEP_FLOOR = builder.defineInRange("minimumUpkeepMagiculesPerSecond", 400.0D, 1.0D, 1_000_000.0D);
        // A lower bound of 0, unlike the upkeep fraction's 0.001, lets the activation cost be set
        // to nothing.
        START_FRACTION = builder.defineInRange("activationMaxMagiculeFraction", 0.02D, 0.0D, 1.0D);
        START_FLOOR = builder.defineInRange("minimumActivationMagicules", 100.0D, 0.0D, 1_000_000.0D);
        LIGHT_DAMAGE = builder.comment("Raw input per successful Light hit; native magic/element scaling still applies. Light hits each victim at most once per10 ticks.")
                .defineInRange("lightDamagePerHit", 4.0D, 0.1D, 200.0D);
        LIGHT_MASTERED_DAMAGE = builder.defineInRange("lightMasteredDamagePerHit", 6.0D, 0.1D, 200.0D);
        BREATH_DAMAGE = builder.comment("Raw input cap for Flame/Water/Wind/Ice breath. Existing lower inputs stay lower; native breath hit intervals remain.")
                .defineInRange("breathDamageCap", 8.0D, 0.1D, 200.0D);
        BREATH_MASTERED_DAMAGE = builder.defineInRange("breathMasteredDamageCap", 12.0D, 0.1D, 200.0D);
        // Bounded to 1 through 128 blocks.
        LIGHT_RANGE = builder.comment("Player Light Manipulation beam range cap in blocks;18 is40% below the original30.")
                .defineInRange("lightRange", 18.0D, 1.0D, 128.0D);
        GRAVITY_ENABLED = builder.comment("Limit the flight granted by player Gravity Manipulation. Independent of the five attack-channel enabled switch; other flight sources retain their rules.")
                .define("gravityFlightEnabled", true);
        // The 1 to 12000 range allows at most ten minutes of flight per activation at 20 ticks per
        // second.
        GRAVITY_FLIGHT_TICKS = builder.comment("Maximum real server ticks of Gravity Manipulation flight per activation;600 ticks is30 seconds.")
                .defineInRange("gravityFlightTicks", 600, 1, 12_000);
        GRAVITY_RECOVERY_SECONDS = builder.comment("Gravity Manipulation flight recovery after manual stop or duration cap, in seconds.")
                .defineInRange("gravityRecoverySeconds", 20, 1, 600);
        // Unlike the channel upkeep fraction, this range starts at 0, so the fraction part of
        // flight upkeep can be switched off.
        GRAVITY_UPKEEP_FRACTION = builder.comment("Fraction of maximum magicules paid each second while Gravity Manipulation flight is active. Direct MP upkeep cannot be removed by cost reducers.")
                .defineInRange("gravityUpkeepMaxMagiculeFractionPerSecond", 0.02D, 0.0D, 1.0D);
        GRAVITY_UPKEEP_FLOOR = builder.comment("Minimum magicules per second for Gravity Manipulation flight; charged every server tick.")
                .defineInRange("gravityMinimumUpkeepMagiculesPerSecond", 100.0D, 0.0D, 1_000_000.0D);
        // Turns everything defined on the builder into the spec, so it must come after every
        // define call above.
        SPEC = builder.build();
    }

    private ManipulationConfig() {}

    /**
     * Shared by the numeric accessors: an unloaded spec yields the caller's fallback instead of
     * reading the value.
     */
    static double value(ModConfigSpec.DoubleValue value, double fallback) {
        return SPEC.isLoaded() ? value.get() : fallback;
    }

    static int value(ModConfigSpec.IntValue value, int fallback) {
        return SPEC.isLoaded() ? value.get() : fallback;
    }

    /**
     * The inverted check treats an unloaded spec as enabled, which matches the define default of
     * true.
     */
    public static boolean enabled() { return !SPEC.isLoaded() || ENABLED.get(); }
    /**
     * Each fallback literal must stay equal to the matching define default, or behaviour would
     * change when the config loads.
     */
    public static int channelTicks() { return value(CHANNEL_TICKS, 60); }
    public static int recoverySeconds() { return value(RECOVERY_SECONDS, 10); }
    public static boolean gravityEnabled() { return !SPEC.isLoaded() || GRAVITY_ENABLED.get(); }
    public static int gravityFlightTicks() { return value(GRAVITY_FLIGHT_TICKS, 600); }
    public static int gravityRecoverySeconds() { return value(GRAVITY_RECOVERY_SECONDS, 20); }
    public static double gravityUpkeepFraction() { return value(GRAVITY_UPKEEP_FRACTION, 0.02D); }
    public static double gravityUpkeepFloor() { return value(GRAVITY_UPKEEP_FLOOR, 100.0D); }

}
