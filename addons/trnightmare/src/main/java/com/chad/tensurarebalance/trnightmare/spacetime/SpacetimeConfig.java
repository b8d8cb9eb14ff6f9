/*
 * Declares the NeoForge config spec for player Spacetime Manipulation settings and portal magicule
 * costs, and exposes static getters for each value. Every getter first checks whether the spec has
 * loaded; if not, it returns a hard-coded fallback equal to that entry's declared default, so
 * callers can query values before the config file is read.
 */
package com.chad.tensurarebalance.trnightmare.spacetime;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SpacetimeConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue REQUIRE_ULTIMATE;
    public static final ModConfigSpec.DoubleValue MIN_BASE_EP;
    public static final ModConfigSpec.DoubleValue PORTAL_PER_BLOCK;
    public static final ModConfigSpec.DoubleValue PORTAL_MINIMUM;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Player Spacetime Manipulation progression and mandatory portal summon payments. NPCs and other spatial abilities retain their rules.")
            .define("enabled", true);
        MIN_BASE_EP = b.comment("Minimum native base EP for acquisition and use; temporary attribute multipliers do not qualify. Saved skills remain dormant below the requirement.")
            .defineInRange("minimumBaseEp", 400_000.0D, 0.0D, 1_000_000_000_000.0D);
        REQUIRE_ULTIMATE = b.comment("Require upstream's configured qualifying-skill predicate or an audited native granting Ultimate for use. "
            + "Natural acquisition retains its original predicate. Spatial Domination is consumed on learning and is not required afterward.")
            .define("requireQualifiedUltimate", true);
        PORTAL_PER_BLOCK = b.comment("Mandatory magicules per block of three-dimensional portal destination distance, paid once by the summoning owner. "
                + "Cost reduction/substitution does not waive this payment.")
            .defineInRange("portalMpPerBlock", 5.0D, 0.0D, 1_000_000.0D);
        // Unlike the other entries this has no builder comment, and its lower bound is 1 rather
        // than 0, so the configured value can never be zero.
        PORTAL_MINIMUM = b.defineInRange("minimumPortalMagicules", 100.0D, 1.0D, 1_000_000_000.0D);
        // Build only after every define call; entries defined later would not be part of SPEC.
        SPEC = b.build();
    }
    private SpacetimeConfig() {}
    /**
     * Before loading, both boolean getters return true, matching their defined defaults.
     */
    public static boolean enabled() { return !SPEC.isLoaded() || ENABLED.get(); }
    public static boolean requireUltimate() { return !SPEC.isLoaded() || REQUIRE_ULTIMATE.get(); }
    /**
     * These fallbacks repeat the defaults passed to defineInRange, so any default change must be
     * made in both places.
     */
    public static double minimumBaseEp() { return SPEC.isLoaded() ? MIN_BASE_EP.get() : 400_000.0D; }
    public static double perBlock() { return SPEC.isLoaded() ? PORTAL_PER_BLOCK.get() : 5.0D; }
    public static double minimumPortal() { return SPEC.isLoaded() ? PORTAL_MINIMUM.get() : 100.0D; }
}
