/*
 * Declares the NeoForge config spec for natural hostile population control: a master switch, the
 * base monster cap, day and night refill targets, a vanilla share limit, a diversity switch and
 * the list of common modded mobs. The static block fills each value handle from one builder and
 * builds SPEC last. Other code reads the handles, with enabled() as the guarded entry check.
 */
package com.chad.tensurarebalanced.world;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class PopulationConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue DIVERSITY;
    public static final ModConfigSpec.IntValue HOSTILE_CAP;
    public static final ModConfigSpec.IntValue DAY_REFILL_SECONDS;
    public static final ModConfigSpec.IntValue NIGHT_REFILL_SECONDS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> COMMON_MOBS;
    public static final ModConfigSpec.DoubleValue VANILLA_SHARE;
    static {
        // Each comment() call attaches to the define that follows it, and the key strings passed
        // to define are the names used in the config file.
        var b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Enable natural hostile population control. No existing mobs are removed.").define("enabled", true);
        HOSTILE_CAP = b.comment("Base MONSTER cap; vanilla is 70. Multiplayer still scales with spawnable chunks and local caps.")
                .defineInRange("hostile-cap", 70, 1, 500);
        DAY_REFILL_SECONDS = b.comment("Target game seconds to admit 90% of a cleared cap in the Overworld during daytime. Valid natural spawn positions are still required.")
                .defineInRange("day-refill-90-seconds", 90, 1, 3600);
        NIGHT_REFILL_SECONDS = b.comment("Nighttime equivalent. Timing follows server ticks, not wall time or time-set commands.")
                .defineInRange("night-refill-90-seconds", 70, 1, 3600);
        VANILLA_SHARE = b.comment("Maximum ordinary natural vanilla share of the earned local monster budget where the Overworld player biome or candidate spawn biome has a reviewed common modded roster. The existing 0.6 vanilla biome-weight multiplier is retained. Event/spawner/boss spawns are unaffected; 1.0 disables the share limit.")
                .defineInRange("maximum-vanilla-share", 0.40D, 0.0D, 1.0D);
        DIVERSITY = b.comment("Moderately flatten only the explicitly listed common Overworld hostiles while preserving their exact combined weight. Vanilla's existing 0.6 multiplier stays unchanged; unlisted stronger/special mobs, rare entries and bosses are preserved.")
                .define("diversity-enabled", true);
        COMMON_MOBS = b.comment("Reviewed ordinary Tensura mobs only. Entries with weight below 10 in a biome and c:bosses are protected even when listed. New modded mobs are never enrolled automatically.")
                .defineListAllowEmpty("common-mob-ids", List.of("tensura:leech_lizard", "tensura:direwolf",
                                "tensura:hound_dog", "tensura:slime", "tensura:barghest", "tensura:giant_ant"),
                        () -> "", o -> o instanceof String s && ResourceLocation.tryParse(s) != null);
        SPEC = b.build();
    }

    public static boolean enabled() {
        // isLoaded() is checked first, so the switch reads as false instead of reading ENABLED
        // before the config file has been loaded.
        return SPEC.isLoaded() && ENABLED.get();
    }

    private PopulationConfig() {
    }
}
