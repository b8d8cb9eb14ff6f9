/*
 * Replaces the celestial-event tick handler with one driven by schedule data from
 * CelestialScheduleData, and writes each started event back into that data. On each overworld tick
 * it resets the shadowed static state when a new level instance appears. It then ends the running
 * event and lets the schedule data prepare its roll. Finally it starts the selected kind when due
 * and in its window. Starting and ending both go through CelestialEvents.start, whose tail is
 * hooked below.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.celestial.CelestialConfig;
import com.chad.tensurarebalance.ascension.celestial.CelestialScheduleData;
import com.simplygray.tensuraaddon.AddonConfig;
import com.simplygray.tensuraaddon.AddonGameRules;
import com.simplygray.tensuraaddon.handler.CelestialEvents;

import java.lang.ref.WeakReference;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CelestialEvents.class, remap = false)
public abstract class MixinCelestialSchedule {

    @Shadow private static CelestialEvents.Kind current;
    @Shadow private static long endsAt;
    @Shadow private static long lastDayTime;
    @Shadow private static boolean forced;
    @Shadow public static boolean snowEverywhere;

    @Shadow private static boolean inWindow(CelestialEvents.Kind kind, long dayTime) {
        throw new AssertionError();
    }

    @Shadow private static void pulse(ServerLevel overworld) { throw new AssertionError(); }

    /**
     * Starts empty, so get() returns null and the first overworld tick always resets state; being
     * weak, it doesn't keep an unloaded level reachable.
     */
    @Unique private static WeakReference<ServerLevel> tensura$lastLevel = new WeakReference<>(null);

    /**
     * Replaces onLevelTick. Only the overworld is handled; state is reset when a
     * new overworld instance is seen. The active event ends when its time runs
     * out or, unless forced, when it leaves its window or events are disabled.
     * The daily roll is kept in {@link CelestialScheduleData}, and the selected
     * event starts once it is due and inside its window.
     */
    @Inject(method = "onLevelTick", at = @At("HEAD"), cancellable = true)
    private static void tensura$oneRoll(LevelTickEvent.Post post, CallbackInfo ci) {
        // Cancelling at HEAD means the original handler body never runs, so this method is the
        // whole tick logic.
        ci.cancel();
        if (!(post.getLevel() instanceof ServerLevel level)
                || level.dimension() != Level.OVERWORLD) return;
        // Identity check: without this reset, static fields would carry an event over from a
        // previously loaded world.
        if (tensura$lastLevel.get() != level) {
            tensura$lastLevel = new WeakReference<>(level);
            current = CelestialEvents.Kind.NONE;
            endsAt = 0L;
            lastDayTime = -1L;
            forced = false;
            snowEverywhere = false;
        }
        long dayTime = level.getDayTime();
        // floorMod keeps time of day in 0..23999 even for negative dayTime; 30500 gives 6500.
        long now = Math.floorMod(dayTime, 24000L);
        long gameTime = level.getGameTime();
        boolean enabled = AddonConfig.CELESTIAL_ENABLED.get()
                && level.getGameRules().getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS);
        // Expiry by game time ends even forced events; only the window and enabled checks are
        // skipped when forced.
        if (current != CelestialEvents.Kind.NONE && (gameTime >= endsAt
                || !forced && (!inWindow(current, now) || !enabled))) {
            CelestialEvents.start(level, CelestialEvents.Kind.NONE, 0);
        }
        CelestialScheduleData data = CelestialScheduleData.get(level);
        data.prepare(dayTime, level.random, CelestialConfig.chance(),
                CelestialConfig.weights(), CelestialConfig.noRepeat());
        // Zero means nothing selected; any other value is used directly as a Kind ordinal, e.g. 2
        // picks values()[2].
        if (enabled && current == CelestialEvents.Kind.NONE && data.selected() != 0) {
            CelestialEvents.Kind kind = CelestialEvents.Kind.values()[data.selected()];
            if (data.due(dayTime, CelestialEvents.startTime(kind)) != 0
                    && inWindow(kind, now)) {
                CelestialEvents.start(level, kind, CelestialEvents.length(kind));
            }
        }
        data.observed(dayTime);
        // Stores the wrapped time of day, not raw dayTime.
        lastDayTime = now;
        // Pulses every 100 game ticks while an event runs: at 1200 but not 1250.
        if (current != CelestialEvents.Kind.NONE && gameTime % 100L == 0L) pulse(level);
    }

    /**
     * Records the started event's ordinal in the overworld schedule data.
     */
    @Inject(method = "start", at = @At("TAIL"))
    private static void tensura$rememberKind(ServerLevel level, CelestialEvents.Kind kind,
                                             int length, CallbackInfo ci) {
        // Ending an event also calls start with NONE, so this filter keeps endings from being
        // recorded.
        if (kind != CelestialEvents.Kind.NONE && level.dimension() == Level.OVERWORLD) {
            CelestialScheduleData.get(level).started(kind.ordinal());
        }
    }
}
