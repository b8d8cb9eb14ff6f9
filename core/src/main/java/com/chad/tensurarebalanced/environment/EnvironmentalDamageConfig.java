/*
 * Declares the common config values for environmental damage and builds them into SPEC once, in a
 * static block. Each fraction is a share of player max health per second, bounded from 0 to 1.
 * While the spec is not loaded, the two accessors return defaults, so callers can read values
 * before the config file has been loaded.
 */
package com.chad.tensurarebalanced.environment;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class EnvironmentalDamageConfig {
    /**
     * Assigned last in the static block, after every value has been defined on the builder.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.DoubleValue FIRE_PER_SECOND;
    public static final ModConfigSpec.DoubleValue NETHER_FIRE_PER_SECOND;
    public static final ModConfigSpec.DoubleValue LAVA_PER_SECOND;
    public static final ModConfigSpec.DoubleValue NETHER_LAVA_PER_SECOND;
    public static final ModConfigSpec.DoubleValue FREEZING_PER_SECOND;
    public static final ModConfigSpec.DoubleValue DROWNING_PER_SECOND;
    public static final ModConfigSpec.DoubleValue SUFFOCATION_PER_SECOND;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Defaults to true, and enabled() also treats an unloaded spec as on.
        ENABLED = builder.comment("Scale ordinary environmental hazards to player maximum health only. "
                        + "Mobs and bosses retain native damage and cadence. Native immunity, "
                        + "enchantments and defenses still apply.")
                .define("enabled", true);
        // At 20 hits per second, the default 0.05 gives 0.0025 of max health per hit.
        FIRE_PER_SECOND = builder.comment("Player maximum-health fraction per SECOND of ordinary "
                        + "burning or fire contact, before defenses. At 20 TPS each hit is one "
                        + "twentieth of this value. Ordinary player fire grants no resistance "
                        + "learning points. Replaces the old per-tick setting.")
                .defineInRange("fireMaxHealthFractionPerSecond", 0.05d, 0.0d, 1.0d);
        // The Nether keys are read only when the player's dimension is the Nether. Outside it, the
        // ordinary keys apply.
        NETHER_FIRE_PER_SECOND = builder.comment("Player maximum-health fraction per second of ordinary "
                        + "fire in the Nether. Does not change attributed dragon attacks.")
                .defineInRange("netherFireMaxHealthFractionPerSecond", 0.075d, 0.0d, 1.0d);
        LAVA_PER_SECOND = builder.comment("Player maximum-health fraction per SECOND in lava, before "
                        + "defenses. Burning and contact share one hit per tick. Replaces the old "
                        + "per-tick setting.")
                .defineInRange("lavaMaxHealthFractionPerSecond", 0.1d, 0.0d, 1.0d);
        NETHER_LAVA_PER_SECOND = builder.comment("Player maximum-health fraction per second in Nether "
                        + "lava; independent of the ordinary fire setting.")
                .defineInRange("netherLavaMaxHealthFractionPerSecond", 0.125d, 0.0d, 1.0d);
        // Example: the default 0.05 with a native hit amount of 1 gives 0.1 of max health per
        // 40-tick hit.
        FREEZING_PER_SECOND = builder.comment("Player maximum-health fraction per second once fully frozen. "
                        + "The native 40-tick freezing interval is preserved, so each native hit "
                        + "deals twice this fraction.")
                .defineInRange("freezingMaxHealthFractionPerSecond", 0.05d, 0.0d, 1.0d);
        // Example: the default 0.1 with a native hit amount of 2 gives 2 × 0.5 × 0.1 = 0.1 of max
        // health per pulse.
        DROWNING_PER_SECOND = builder.comment("Player maximum-health fraction per second after air runs "
                        + "out. Native air, respiration and water-breathing checks and the 20-tick "
                        + "drowning interval are preserved.")
                .defineInRange("drowningMaxHealthFractionPerSecond", 0.1d, 0.0d, 1.0d);
        // Example: the default 0.1 with a native hit amount of 1 gives 0.005 per tick, or 0.1
        // after 20 ticks.
        SUFFOCATION_PER_SECOND = builder.comment("Player maximum-health fraction per second inside a "
                        + "suffocating block, spread over 20 native game ticks.")
                .defineInRange("suffocationMaxHealthFractionPerSecond", 0.1d, 0.0d, 1.0d);
        SPEC = builder.build();
    }

    private EnvironmentalDamageConfig() {
    }

    public static boolean enabled() {
        // Before loading, the feature counts as on, matching the default defined for the key.
        return !SPEC.isLoaded() || ENABLED.get();
    }

    static double value(ModConfigSpec.DoubleValue value, double defaultValue) {
        // Each caller in EnvironmentalDamage passes the same default it gives to defineInRange, so
        // values match whether or not the file has loaded.
        return SPEC.isLoaded() ? value.get() : defaultValue;
    }
}
