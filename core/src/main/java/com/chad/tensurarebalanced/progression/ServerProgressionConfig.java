/*
 * Declares the server progression config: slot limits and the Harvest Festival subordinate
 * requirement under the awakening section, and permanent EP caps under the ep section. The static
 * block fills every value before building SPEC, which ServerProgression.register registers as a
 * common config.
 */
package com.chad.tensurarebalanced.progression;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerProgressionConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue MAX_DEMON_LORDS;
    public static final ModConfigSpec.IntValue MAX_HEROES;
    public static final ModConfigSpec.IntValue DEMON_LORD_SUBORDINATES;
    public static final ModConfigSpec.DoubleValue DEMON_LORD_SUBORDINATE_EP;
    public static final ModConfigSpec.DoubleValue UNAWAKENED_EP;
    public static final ModConfigSpec.DoubleValue DEMON_LORD_EP;
    public static final ModConfigSpec.DoubleValue HERO_EP;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Server-wide limits include offline players and reserved harvest festivals. Existing awakenings are preserved.",
            "-1 means unlimited; 0 prevents new awakenings. Restart after changing these settings.").push("awakening");
        // The minimum of -1 lets a negative value through, which AwakeningPopulation.available
        // treats as unlimited; -1 is also the default.
        MAX_DEMON_LORDS = builder.defineInRange("maxTrueDemonLords", -1, -1, Integer.MAX_VALUE);
        MAX_HEROES = builder.defineInRange("maxTrueHeroes", -1, -1, Integer.MAX_VALUE);
        // The default of 0 makes meetsHarvestSubordinateRequirement return true without scanning
        // entities.
        DEMON_LORD_SUBORDINATES = builder.comment("Additional requirement to start the Harvest Festival. Counts living, directly owned, permanent Tensura",
            "subordinates loaded in the player's current dimension. Zero disables this requirement.")
            .defineInRange("trueDemonLordMinSubordinates", 0, 0, Integer.MAX_VALUE);
        // With the default of 0 EP, any qualifying subordinate counts, whatever its base EP.
        DEMON_LORD_SUBORDINATE_EP = builder.comment("Minimum base EP (maximum aura + maximum magicules) for each qualifying subordinate.")
            .defineInRange("trueDemonLordMinSubordinateEP", 0D, 0D, Double.MAX_VALUE);
        builder.pop();
        builder.comment("Permanent EP is base maximum aura + base maximum magicules. Equipment and temporary modifiers are separate.",
            "-1 means unlimited. Existing permanent EP above a configured cap is reduced on login/tick.",
            "A player holding both titles uses the larger cap; either unlimited title makes their cap unlimited.").push("ep");
        // All three caps default to -1, so by default cap returns a negative value and limit and
        // reconcile leave EP unchanged.
        UNAWAKENED_EP = builder.defineInRange("unawakenedCap", -1D, -1D, Double.MAX_VALUE);
        DEMON_LORD_EP = builder.defineInRange("trueDemonLordCap", -1D, -1D, Double.MAX_VALUE);
        HERO_EP = builder.defineInRange("trueHeroCap", -1D, -1D, Double.MAX_VALUE);
        builder.pop();
        SPEC = builder.build();
    }

    private ServerProgressionConfig() {}
}
