package com.chad.tensurarebalanced.config;

import java.util.List;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The boss world settings in tensura_rebalanced/world.toml: the list of tracked bosses, their
 * persistence and group caps, position tracking for the markers, and the chat broadcasts.
 *
 * <p>Values are read live through the public ConfigValues. They cannot be read before the file
 * loads, so readers check {@code SPEC.isLoaded()} first.</p>
 */
public final class WorldConfig {
    /** Built once, at the end of the static block, after every section is popped. */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue enabled;
    public static final ModConfigSpec.BooleanValue persistBosses;
    public static final ModConfigSpec.BooleanValue enforceCap;
    /** Rows of "entity type id=group,cap,persist"; TrackedBosses turns them into its map. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> trackedBosses;
    public static final ModConfigSpec.BooleanValue trackingEnabled;
    public static final ModConfigSpec.IntValue updateIntervalSeconds;
    public static final ModConfigSpec.IntValue graceSeconds;
    public static final ModConfigSpec.BooleanValue broadcastSightings;
    public static final ModConfigSpec.BooleanValue broadcastDeaths;
    public static final ModConfigSpec.IntValue broadcastRounding;

    static {
        // Every push() below is matched by a pop() before build(), so no section nests inside
        // the one before it.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment(
            "The boss registry: one entry per live tracked boss, kept across restarts and retired when",
            "the boss dies, is destroyed, or stays missing from a loaded chunk."
        ).push("bosses");
        enabled = builder.comment("Master switch. Off turns off persistence, caps, tracking and broadcasts alike.")
            .define("enabled", true);
        persistBosses = builder.comment("Tracked bosses whose row says persist never despawn.")
            .define("persistBosses", true);
        // Only a genuine new spawn is refused. A boss loaded from disk is never deleted, even when
        // its group is full.
        enforceCap = builder.comment(
            "A new spawn is cancelled while its group already holds its cap of live bosses.",
            "Needs tracking.enabled, since the count comes from the registry."
        ).define("enforceCap", true);
        trackedBosses = builder.comment(
            "<entity type id>=<group>,<cap>,<persist>. Bosses of one group share the cap; a cap of 0 or less",
            "means no limit; persist is true or false. Example: \"iceandfire:fire_dragon=dragons,3,true\"."
        ).defineListAllowEmpty("tracked", List.of(),
            o -> o instanceof String s && ResourceLocation.tryParse(s.split("=", 2)[0].trim()) != null);
        builder.pop();

        builder.comment("Position tracking, which the boss markers and compass are built from.").push("tracking");
        trackingEnabled = builder.comment("Follow each tracked boss's position. Needs bosses.enabled.")
            .define("enabled", true);
        // 0 is allowed: the sweep then runs every tick.
        updateIntervalSeconds = builder.comment("Seconds between sweeps that refresh positions and notice missing bosses.")
            .defineInRange("updateIntervalSeconds", 5, 0, 3600);
        // Counted in game time, and only while the boss's last position is entity-ticking, so an
        // unloaded chunk never retires a boss.
        graceSeconds = builder.comment("How long a boss may be missing from its loaded chunk before its entry is cleared.")
            .defineInRange("graceSeconds", 30, 0, 86400);
        builder.pop();

        builder.comment("Chat messages to every player on the server.").push("broadcast");
        broadcastSightings = builder.comment("Announce a tracked boss once, when it first spawns.")
            .define("sightings", true);
        broadcastDeaths = builder.comment("Announce a tracked boss slain, or lost when it goes missing or is destroyed.")
            .define("deaths", true);
        // At least 1, since the coordinates are divided by it.
        broadcastRounding = builder.comment("Sighting coordinates are rounded to the nearest multiple of this many blocks; 1 gives exact ones.")
            .defineInRange("rounding", 100, 1, 100000);
        builder.pop();

        SPEC = builder.build();
    }

    /** Set by the first start that registers the file: each start reading it registers it, once a game. */
    private static boolean registered;

    private WorldConfig() {}

    /**
     * Registers this file as COMMON, beside the core's other files. The tracked bosses, and the
     * skillfixes.toml additionalBosses where the same mod loads that file, count as bosses from
     * each load or reload on.
     */
    public static synchronized void register(ModContainer container) {
        if (registered) return;
        registered = true;
        container.registerConfig(ModConfig.Type.COMMON, SPEC, "tensura_rebalanced/world.toml");
        container.getEventBus().addListener(ModConfigEvent.Loading.class, event -> BossTargetRules.refresh());
        container.getEventBus().addListener(ModConfigEvent.Reloading.class, event -> BossTargetRules.refresh());
    }
}
