/*
 * Defines a config spec of per-race minimum base Aura and Magicules floors and serves them by race
 * id. Rows take the form race=aura,magicules and are checked by valid, both when the config
 * validates the list and when floor parses it. On load, rows equal to exact older defaults are
 * rewritten to current values and saved. floor parses the active rows lazily into an immutable
 * map, reparsing only when the list object changes, and uses EvolutionMinimumDefaults.ROWS until
 * the spec has loaded.
 */
package com.chad.tensurarebalanced.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class EvolutionMinimumConfig {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> MINIMUMS;
    /**
     * The list object floor last parsed; null forces a reparse on the next call.
     */
    private static List<? extends String> cachedRows;
    public record Floor(double aura, double magicules) {}
    private static Map<ResourceLocation, Floor> cached = Map.of();

    // Older default rows mapped to their current values. Only these exact
    // rows migrate; any other value is left alone.
    private static final Map<String, String> LEGACY_BALANCE_ROWS = Map.of(
            "ascension:undead_skeleton=139650,259350", "ascension:undead_skeleton=99750,185250",
            "ascension:skeleton_warrior=279300,518700", "ascension:skeleton_warrior=199500,370500",
            "ascension:mage_skeleton=399000,741000", "ascension:mage_skeleton=259350,481650",
            "ascension:death_knight=1026000,684000", "ascension:death_knight=684000,456000",
            "ascension:elder_lich=798000,1482000", "ascension:elder_lich=518700,963300",
            "ascension:dullahan=2736000,1824000", "ascension:dullahan=1368000,912000",
            "ascension:lich=1596000,2964000", "ascension:lich=798000,1482000",
            "trnightmare:chimera_lord=960000,1280000", "trnightmare:chimera_lord=480000,640000");

    static {
        var builder = new ModConfigSpec.Builder();
        ENABLED = builder.comment("Use the listed minimum base capacities only during player evolution rewards.",
                "Birth rolls, EP requirements, mobs and existing stats are not rewritten.").define("enabled", true);
        MINIMUMS = builder
                .comment("<race id>=<minimum base Aura>,<minimum base Magicules>. These are floors, not bonuses.",
                        "Unlisted races keep their native rewards. Non-energy callback effects always run.")
                .defineListAllowEmpty("minimums", EvolutionMinimumDefaults.ROWS, EvolutionMinimumConfig::valid);
        SPEC = builder.build();
    }

    private EvolutionMinimumConfig() {}

    public static void register(IEventBus modBus) {
        modBus.addListener(ModConfigEvent.Loading.class, EvolutionMinimumConfig::onLoad);
    }

    /**
     * Swaps each row exactly equal to a legacy key and keeps the rest in order:
     * ascension:lich=1596000,2964000 becomes ascension:lich=798000,1482000, while
     * ascension:lich=1596000,2964001 is kept as written.
     */
    public static List<String> migrateLegacyRows(List<? extends String> values) {
        var migrated = new ArrayList<String>(values.size());
        for (String row : values)
            migrated.add(LEGACY_BALANCE_ROWS.getOrDefault(row, row));
        return List.copyOf(migrated);
    }

    private static synchronized void onLoad(ModConfigEvent.Loading event) {
        // Skips load events for other configs and for configs with no file path.
        if (event.getConfig().getSpec() != SPEC || event.getConfig().getFullPath() == null)
            return;
        var rows = MINIMUMS.get();
        var migrated = migrateLegacyRows(rows);
        // Writes and saves only when a row actually changed, so an up-to-date file is not
        // rewritten on every load; nulling cachedRows makes the next floor call reparse.
        if (!migrated.equals(rows)) {
            MINIMUMS.set(migrated);
            cachedRows = null;
            SPEC.save();
        }
    }

    private static boolean valid(Object object) {
        if (!(object instanceof String row)) return false;
        try {
            // The -1 limit keeps trailing empty parts, so x=1,2, gives three amounts and is
            // rejected; a row without '=' throws on sides[1] and returns false from the catch.
            String[] sides = row.split("=", -1);
            String[] amounts = sides[1].split(",", -1);
            if (sides.length != 2 || amounts.length != 2 || ResourceLocation.tryParse(sides[0]) == null) return false;
            double aura = Double.parseDouble(amounts[0]);
            double magicules = Double.parseDouble(amounts[1]);
            // ascension:lich=798000,1482000 passes; a negative, NaN, infinite or above-one-billion
            // amount fails.
            return Double.isFinite(aura) && Double.isFinite(magicules) && aura >= 0 && magicules >= 0
                    && aura <= 1_000_000_000D && magicules <= 1_000_000_000D;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static synchronized Floor floor(ResourceLocation race) {
        // Returns null for a null race or when the loaded config has enabled false; before
        // loading, the flag is not read.
        if (race == null || SPEC.isLoaded() && !ENABLED.get()) return null;
        var rows = SPEC.isLoaded() ? MINIMUMS.get() : EvolutionMinimumDefaults.ROWS;
        // Compares by reference: a new list object from the config triggers a full reparse, the
        // same object reuses cached.
        if (rows != cachedRows) {
            var parsed = new HashMap<ResourceLocation, Floor>();
            for (String row : rows) {
                // The defaults list is used without config validation, so rows are checked here; a
                // row that passes makes the splits and parses below succeed.
                if (!valid(row)) continue;
                String[] sides = row.split("=");
                String[] amounts = sides[1].split(",");
                // A race listed twice keeps the floor from its later row.
                parsed.put(ResourceLocation.parse(sides[0]),
                        new Floor(Double.parseDouble(amounts[0]), Double.parseDouble(amounts[1])));
            }
            cached = Map.copyOf(parsed);
            cachedRows = rows;
        }
        // Null means this race has no floor.
        return cached.get(race);
    }
}
