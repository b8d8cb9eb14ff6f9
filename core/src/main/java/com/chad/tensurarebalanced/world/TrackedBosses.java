package com.chad.tensurarebalanced.world;

import com.chad.tensurarebalanced.config.WorldConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The world.toml list of tracked bosses ({@code bosses.tracked}), resolved to entity types.
 *
 * <p>The map is rebuilt only when the config hands out a new list instance, that is when the file
 * is loaded or reloaded. Between those it is the same instance, which BossTargetRules relies on
 * when it compares it with ==.</p>
 */
public final class TrackedBosses {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");

    /**
     * One row of the list: "id=group,cap,persist". A cap of 0 or less means no limit; bosses of one
     * group share the cap.
     */
    public record TrackedBoss(ResourceLocation id, String group, int cap, boolean persist) {}

    /** Returned until the file is loaded, so callers never see null. */
    private static final Map<EntityType<?>, TrackedBoss> NONE = Map.of();

    /**
     * The map and the list instance it was built from. The map is published before the key, so a
     * reader that sees the new key also sees the new map.
     */
    private static volatile Map<EntityType<?>, TrackedBoss> tracked = NONE;
    private static volatile Object key;

    private TrackedBosses() {}

    /** Every tracked boss type with its row. Identity-stable until the config changes. */
    public static Map<EntityType<?>, TrackedBoss> all() {
        // Values cannot be read before the spec is loaded.
        if (!WorldConfig.SPEC.isLoaded()) return NONE;
        List<? extends String> rows = WorldConfig.trackedBosses.get();
        if (rows != key) rebuild(rows);
        return tracked;
    }

    /** The row for this type, or null when it is not tracked. */
    public static TrackedBoss get(EntityType<?> type) {
        return type == null ? null : all().get(type);
    }

    public static boolean isTracked(EntityType<?> type) {
        return get(type) != null;
    }

    private static synchronized void rebuild(List<? extends String> rows) {
        // Another thread may have rebuilt from the same list while this one waited.
        if (rows == key) return;
        Map<EntityType<?>, TrackedBoss> resolved = new HashMap<>();
        int unknown = 0;
        for (String row : rows) {
            TrackedBoss boss = parse(row);
            if (boss == null) {
                LOG.warn("world.toml: skipped tracked boss row \"{}\" - expected <entity type id>=<group>,<cap>,<persist>", row);
                continue;
            }
            // The registry answers unknown ids with its default entry, so the key is tested
            // first. An id of a mod that is not installed is only counted.
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(boss.id())) {
                unknown++;
                continue;
            }
            // The first row of a type wins; a later duplicate is reported and dropped.
            if (resolved.putIfAbsent(BuiltInRegistries.ENTITY_TYPE.get(boss.id()), boss) != null) {
                LOG.warn("world.toml: {} is listed twice in bosses.tracked; the first row is used", boss.id());
            }
        }
        tracked = Map.copyOf(resolved);
        key = rows;
        LOG.info("world.toml: {} tracked boss type(s) ({} unknown id(s) skipped)", resolved.size(), unknown);
    }

    /** One row, or null when it does not have the documented shape. */
    private static TrackedBoss parse(String row) {
        String[] halves = row.split("=", 2);
        ResourceLocation id = ResourceLocation.tryParse(halves[0].trim());
        if (id == null || halves.length < 2) return null;
        String[] fields = halves[1].split(",", -1);
        if (fields.length != 3) return null;
        String group = fields[0].trim();
        String persist = fields[2].trim();
        // Only true and false are accepted, so a typo is reported rather than read as false.
        if (group.isEmpty() || !(persist.equalsIgnoreCase("true") || persist.equalsIgnoreCase("false"))) return null;
        try {
            return new TrackedBoss(id, group, Integer.parseInt(fields[1].trim()), Boolean.parseBoolean(persist));
        } catch (NumberFormatException badCap) {
            return null;
        }
    }
}
