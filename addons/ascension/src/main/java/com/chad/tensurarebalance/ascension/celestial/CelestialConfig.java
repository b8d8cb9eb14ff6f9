package com.chad.tensurarebalance.ascension.celestial;

import com.simplygray.tensuraaddon.handler.CelestialEvents;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side settings of the daily celestial roll that replaces Ascension's own scheduling: the
 * chance that a day has an event, each event's weight in that roll, and whether the event that
 * started last may be rolled again straight away.
 */
public final class CelestialConfig {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.DoubleValue CHANCE;
    private static final Map<CelestialEvents.Kind, ModConfigSpec.IntValue> WEIGHTS = new EnumMap<>(CelestialEvents.Kind.class);
    private static final ModConfigSpec.BooleanValue NO_REPEAT;
    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        CHANCE = b.comment("Chance that a day has a celestial event. The roll is made once, on the first tick of the day, and kept with the world.")
                .defineInRange("chance", 0.25D, 0.0D, 1.0D);
        b.comment("Weight of each event in the day's roll; 0 leaves it out.").push("weights");
        // NONE is no event, so it has no weight: a day without one comes from the chance above.
        for (CelestialEvents.Kind kind : CelestialEvents.Kind.values()) {
            if (kind != CelestialEvents.Kind.NONE) WEIGHTS.put(kind, b.defineInRange(kind.name().toLowerCase(Locale.ROOT), 1, 0, 1000));
        }
        b.pop();
        NO_REPEAT = b.comment("Leave the event that started last out of the next roll, so the same event never comes twice in a row.")
                .define("noRepeat", true);
        SPEC = b.build();
    }
    private CelestialConfig() {}
    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, SPEC, "tensura_ascension_rebalanced-celestial.toml");
    }
    public static double chance() {
        return CHANCE.get();
    }
    /** Weights indexed by event ordinal; index 0 (NONE) is always 0. */
    public static int[] weights() {
        int[] weights = new int[CelestialEvents.Kind.values().length];
        WEIGHTS.forEach((kind, weight) -> weights[kind.ordinal()] = weight.get());
        return weights;
    }
    public static boolean noRepeat() {
        return NO_REPEAT.get();
    }
}
