// Stand-in for Tensura Addon's celestial events: one event at a time in the overworld, each in its
// window of the day (a blood moon by night, a blizzard that snows everywhere by day). Each time an
// event's start time comes round it has a one in four chance to begin; a running event pulses every
// 100 ticks and ends when its time is up or its window closes.
package com.simplygray.tensuraaddon.handler;

import com.simplygray.tensuraaddon.AddonConfig;
import com.simplygray.tensuraaddon.AddonGameRules;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class CelestialEvents {
    private static Kind current = Kind.NONE;
    private static long endsAt;
    private static long lastDayTime = -1L;
    /** Set by the command that forces an event: it then runs until its time is up. */
    private static boolean forced;
    public static boolean snowEverywhere;

    private CelestialEvents() {
    }

    public enum Kind {
        NONE,
        BLOOD_MOON,
        BLIZZARD
    }

    public static long startTime(Kind kind) {
        return kind == Kind.BLOOD_MOON ? 13000L : 1000L;
    }

    public static int length(Kind kind) {
        return kind == Kind.BLOOD_MOON ? 10000 : 6000;
    }

    private static boolean inWindow(Kind kind, long dayTime) {
        return dayTime >= startTime(kind) && dayTime < startTime(kind) + length(kind);
    }

    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) return;
        long now = Math.floorMod(level.getDayTime(), 24000L);
        boolean enabled = AddonConfig.CELESTIAL_ENABLED.get() && level.getGameRules().getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS);
        if (current != Kind.NONE && (level.getGameTime() >= endsAt || !forced && !inWindow(current, now))) start(level, Kind.NONE, 0);
        for (Kind kind : Kind.values()) {
            if (enabled && kind != Kind.NONE && current == Kind.NONE && lastDayTime < startTime(kind) && now >= startTime(kind)
                    && level.random.nextInt(4) == 0) {
                start(level, kind, length(kind));
            }
        }
        lastDayTime = now;
        if (current != Kind.NONE && level.getGameTime() % 100L == 0L) pulse(level);
    }

    public static void start(ServerLevel level, Kind kind, int length) {
        current = kind;
        endsAt = level.getGameTime() + length;
        snowEverywhere = kind == Kind.BLIZZARD;
    }

    private static void pulse(ServerLevel overworld) {
        Component message = Component.translatable("ascension.celestial." + current.name().toLowerCase(Locale.ROOT));
        overworld.players().forEach(player -> player.displayClientMessage(message, true));
    }
}
