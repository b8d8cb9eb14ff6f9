/*
 * Adds a steady freezing hit for server-side players in powder snow, but only when a certain other
 * mod is loaded at registration. A tick listener keeps one Exposure per player in a weak map,
 * marks it fully cold and hurts the player with freeze damage every 40 ticks. allowNativePulse
 * throttles native freeze hits to the same cadence through the shared last-pulse tick, so native
 * and added hits stay 40 ticks apart. An exposure is dropped when the player leaves powder snow,
 * catches fire, leaves the level, changes dimension or skips a tick, and on server stop.
 */
package com.chad.tensurarebalanced.environment;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class PowderSnowDamage {
    /**
     * This spacing applies to native and added freeze hits alike.
     */
    private static final int DAMAGE_INTERVAL_TICKS = 40;
    private static final Map<LivingEntity, Exposure> EXPOSURES = new WeakHashMap<>();
    /**
     * Set only in register. eligible and beforeBaseTick both check it, so nothing here acts when
     * the mod is absent.
     */
    private static boolean fangsLoaded;

    private PowderSnowDamage() {
    }

    public static void register() {
        fangsLoaded = ModList.get().isLoaded("fangs_n_claws");
        // Without the mod, no listeners are added and eligible stays false, so the map stays
        // empty.
        if (!fangsLoaded) return;
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false,
                EntityTickEvent.Post.class, PowderSnowDamage::tick);
        NeoForge.EVENT_BUS.addListener((EntityLeaveLevelEvent event) -> {
            // Client-side leaves are ignored because the map only holds server-side players.
            if (!event.getLevel().isClientSide()) EXPOSURES.remove(event.getEntity());
        });
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent ignored) -> EXPOSURES.clear());
    }

    private static boolean eligible(LivingEntity living) {
        // Burning players are excluded, so fire and this freezing hit never run together.
        return living instanceof Player
                && fangsLoaded
                && EnvironmentalDamage.enabled()
                && !living.level().isClientSide()
                && living.isAlive()
                && living.isInPowderSnow
                && living.canFreeze()
                && living.getRemainingFireTicks() <= 0;
    }

    public static boolean allowNativePulse(LivingEntity living) {
        if (!(living instanceof Player) || living.level().isClientSide()) return true;
        if (!eligible(living)) {
            // Dropping the exposure means the next eligible tick starts fresh, with the first
            // pulse aligned to a multiple of 40 ticks.
            EXPOSURES.remove(living);
            return true;
        }
        Exposure exposure = exposure(living);
        // A native freezing pulse marks the exposure as fully cold; pulses are
        // throttled to the shared 40-tick cadence.
        exposure.fullyCold = true;
        // Returning false refuses this native hit when the previous pulse was less than 40 ticks
        // ago.
        if (!due(living, exposure)) return false;
        stamp(living, exposure);
        return true;
    }

    public static void beforeBaseTick(LivingEntity living) {
        if (living instanceof Player && !living.level().isClientSide()
                && fangsLoaded && living.getRemainingFireTicks() > 0) {
            EXPOSURES.remove(living);
        }
    }

    private static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        if (!eligible(player)) {
            EXPOSURES.remove(player);
            return;
        }

        Exposure exposure = exposure(player);
        // Once set, the flag stays true for this exposure, even if isFullyFrozen later reports
        // false.
        exposure.fullyCold |= player.isFullyFrozen();
        if (!exposure.fullyCold || !due(player, exposure)) return;
        stamp(player, exposure);
        // EnvironmentalDamage treats this as a FREEZE hit of 1, which becomes twice the freezing
        // fraction of max health.
        player.hurt(player.damageSources().freeze(), 1f);
    }

    private static Exposure exposure(LivingEntity player) {
        Exposure exposure = EXPOSURES.get(player);
        int currentTick = player.tickCount;
        // A fresh exposure starts when none exists, when the dimension has changed, or when
        // tickCount moved backwards or by more than one. A gap of zero is allowed because
        // allowNativePulse and the tick listener can both observe the same tick.
        if (exposure == null || !exposure.dimension.equals(player.level().dimension())
                || currentTick - exposure.lastObservedTick < 0
                || currentTick - exposure.lastObservedTick > 1) {
            exposure = new Exposure(player.level().dimension(), currentTick);
            EXPOSURES.put(player, exposure);
        }
        exposure.lastObservedTick = currentTick;
        return exposure;
    }

    private static boolean due(LivingEntity player, Exposure exposure) {
        // Example: a pulse at tick 100 is not due at 139 but is due at 140. With no pulse yet, the
        // first is due at the next tickCount that is a multiple of 40.
        return exposure.hasPulse
                ? player.tickCount - exposure.lastPulseTick >= DAMAGE_INTERVAL_TICKS
                : player.tickCount % DAMAGE_INTERVAL_TICKS == 0;
    }

    private static void stamp(LivingEntity player, Exposure exposure) {
        exposure.hasPulse = true;
        exposure.lastPulseTick = player.tickCount;
    }

    private static final class Exposure {
        private final ResourceKey<Level> dimension;
        private int lastObservedTick;
        private int lastPulseTick;
        private boolean fullyCold;
        private boolean hasPulse;

        private Exposure(ResourceKey<Level> dimension, int lastObservedTick) {
            this.dimension = dimension;
            this.lastObservedTick = lastObservedTick;
        }
    }
}
