/*
 * Declares a NeoForge config spec for host spectator limits and the unhosted magicule drain, with
 * accessors that return the builder defaults whenever the spec is not yet loaded, so callers may
 * read them at any time. Settings given in seconds are converted to game ticks at 20 per second.
 */
package com.chad.tensurarebalance.trnightmare.possession;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Runtime limits for ordinary host spectator sessions. */
public final class BodyDoubleConfig {

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.IntValue VIEW_SECONDS;
    public static final ModConfigSpec.IntValue REST_SECONDS;
    public static final ModConfigSpec.DoubleValue RADIUS;
    public static final ModConfigSpec.DoubleValue DRAIN_FRACTION;
    public static final ModConfigSpec.DoubleValue MINIMUM_DRAIN;

    static {
        // The order of the builder calls sets the key order in the config file, and the spec
        // enforces each value's declared range.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Limit Body Double, Parallel Existence and Einherjar host spectator scouting. Full Manas and spectators of other races are unaffected.")
                .define("enabled", true);
        RADIUS = b.comment("Maximum three-dimensional spectator distance from the active living host. Crossing dimensions follows the host instead of permitting remote scouting.")
                .defineInRange("hostViewRadius", 32.0, 1, 256);
        VIEW_SECONDS = b.comment("Maximum continuous host spectator session in seconds. Relogging or changing hosts does not reset it.")
                .defineInRange("hostViewSeconds", 60, 1, 3600);
        REST_SECONDS = b.comment("Cooldown after any host spectator session ends, including voluntary detach, host loss or expiration.")
                .defineInRange("hostViewCooldownSeconds", 60, 0, 3600);
        DRAIN_FRACTION = b.comment("Fraction of maximum magicules consumed per second while bodiless and unhosted. Uses actual current magicules, bypassing spectator attack immunity; exhaustion kills the unhosted spirit.")
                .defineInRange("unhostedMagiculeFractionPerSecond", 0.01, 0.0, 1.0);
        MINIMUM_DRAIN = b.defineInRange("minimumUnhostedMagiculesPerSecond", 10.0, 0.0, 1_000_000.0);
        SPEC = b.build();
    }

    private BodyDoubleConfig() {
    }

    public static boolean enabled() {
        // Before the config loads, the limit counts as enabled, which matches the default of true.
        return !SPEC.isLoaded() || ENABLED.get();
    }
    public static double radius() {
        return SPEC.isLoaded() ? RADIUS.get() : 32.0;
    }

    public static int viewTicks() {
        // Converts seconds to ticks, so the default 60 gives 1200 ticks; the 3600 cap keeps the
        // product (72000) well inside int range.
        return 20 * (SPEC.isLoaded() ? VIEW_SECONDS.get() : 60);
    }

    public static int restTicks() {
        // Zero is permitted here and gives no cooldown at all.
        return 20 * (SPEC.isLoaded() ? REST_SECONDS.get() : 60);
    }

    public static double fraction() {
        return SPEC.isLoaded() ? DRAIN_FRACTION.get() : 0.01;
    }

    public static double minimumDrain() {
        // BodyDoublePolicy.tick uses this as a floor on the per-second drain rather than adding it
        // to the fractional cost.
        return SPEC.isLoaded() ? MINIMUM_DRAIN.get() : 10.0;
    }
}
