/*
 * Rescales environmental damage that players take on the server to fractions of their maximum
 * health, and leaves mobs untouched. register adds the config, a highest-priority incoming-damage
 * listener and a cleanup on server stop, then starts the powder snow handler. Public helpers let
 * other code cut the burn interval to every tick and limit each hazard group to one hit per tick.
 * These limits are kept in a shared weak map keyed by player and read against overworld game time.
 * A replaceable predicate marks burns that keep their native damage.
 */
package com.chad.tensurarebalanced.environment;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class EnvironmentalDamage {
    /**
     * Native fall amounts are read against this base, so a fall hit of 6 becomes 6 / 20 = 0.3 of
     * the player's max health.
     */
    private static final double VANILLA_MAX_HEALTH = 20.0;
    private static final double TICKS_PER_SECOND = 20.0;
    // Per player, the game time of the last ordinary-fire hit (slot 0) and of
    // the last other rapid hit (slot 1). Weak keys never keep entities alive.
    private static final Map<LivingEntity, long[]> LAST_RAPID_HIT = new WeakHashMap<>();
    /**
     * Matches no entity by default, so no burn counts as attributed until a predicate is
     * installed.
     */
    private static Predicate<Entity> dragonBurns = entity -> false;

    private EnvironmentalDamage() {
    }

    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, EnvironmentalDamageConfig.SPEC,
                "tensura_rebalanced/environment.toml");
        // Highest priority puts the rescaled amount in place before listeners at lower priorities
        // run. Cancelled events are not delivered.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false,
                LivingIncomingDamageEvent.class, EnvironmentalDamage::incoming);
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent ignored) -> LAST_RAPID_HIT.clear());
        PowderSnowDamage.register();
    }

    public static void dragonBurns(Predicate<Entity> predicate) {
        // A null predicate throws instead of replacing the current one.
        dragonBurns = Objects.requireNonNull(predicate);
    }

    public static boolean enabled() {
        return CombinedModuleScope.enabled("minecraft:shared")
                && EnvironmentalDamageConfig.enabled();
    }

    public static int burnInterval(Entity entity, int vanillaInterval) {
        // Returns 1, meaning every tick, only for enabled, server-side players whose burn the
        // predicate does not claim. Everything else keeps the caller's interval.
        return enabled() && !entity.level().isClientSide()
                && entity instanceof Player
                && !dragonBurns.test(entity) ? 1 : vanillaInterval;
    }

    public static boolean ordinaryFire(DamageSource source) {
        // Fire counts as ordinary only with neither an attacker nor a direct entity, so fire from
        // a mob or projectile is not rescaled here.
        return source.getEntity() == null && source.getDirectEntity() == null
                && (source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.LAVA));
    }

    public static boolean rapid(DamageSource source) {
        return enabled() && (ordinaryFire(source) || source.is(DamageTypes.IN_WALL));
    }

    public static boolean attributedBurn(LivingEntity entity, DamageSource source) {
        // Only ON_FIRE is checked, so contact fire and lava are never attributed, even when the
        // predicate matches.
        return entity instanceof Player && enabled() && source.is(DamageTypes.ON_FIRE)
                && dragonBurns.test(entity);
    }

    public static boolean allowRapidHit(LivingEntity entity, DamageSource source) {
        if (!(entity instanceof Player)) return true;
        // Each independent condition may apply damage once per server tick.
        int slot = ordinaryFire(source) ? 0 : 1;
        // Overworld time is one clock for all dimensions, so a player changing dimension is still
        // compared against the same counter.
        long gameTime = entity.getServer().overworld().getGameTime();
        long[] lastTimes = LAST_RAPID_HIT.computeIfAbsent(entity,
                ignored -> new long[] {Long.MIN_VALUE, Long.MIN_VALUE});
        // Example: burning and lava contact in the same tick share slot 0, so the second hit is
        // refused. Suffocation in that tick uses slot 1 and still passes.
        if (lastTimes[slot] == gameTime) return false;
        lastTimes[slot] = gameTime;
        return true;
    }

    private static void incoming(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Player) || !enabled()
                || entity.level().isClientSide()) {
            return;
        }
        DamageSource source = event.getSource();
        final double damage;
        if (ordinaryFire(source)) {
            // Attributed dragon burns keep their native damage.
            if (attributedBurn(entity, source)) return;
            // Standing in lava also counts, so an ON_FIRE hit taken in lava uses the lava
            // fraction.
            boolean lava = source.is(DamageTypes.LAVA) || entity.isInLava();
            boolean nether = entity.level().dimension().equals(Level.NETHER);
            double fraction = lava
                    ? (nether
                    ? EnvironmentalDamageConfig.value(
                            EnvironmentalDamageConfig.NETHER_LAVA_PER_SECOND, 0.125)
                    : EnvironmentalDamageConfig.value(
                            EnvironmentalDamageConfig.LAVA_PER_SECOND, 0.1))
                    : (nether
                    ? EnvironmentalDamageConfig.value(
                            EnvironmentalDamageConfig.NETHER_FIRE_PER_SECOND, 0.075)
                    : EnvironmentalDamageConfig.value(
                            EnvironmentalDamageConfig.FIRE_PER_SECOND, 0.05));
            // Example: the default overworld fire fraction gives 0.05 / 20 = 0.0025 per hit. A
            // 40-health player loses 0.1 per hit, or 2 per second at one hit per tick.
            damage = fraction / TICKS_PER_SECOND;
        } else if (source.is(DamageTypes.FREEZE)) {
            // Native freezing hits once per 40 ticks, so each hit covers two
            // seconds of the configured fraction.
            damage = event.getAmount() * 2.0 * EnvironmentalDamageConfig.value(
                    EnvironmentalDamageConfig.FREEZING_PER_SECOND, 0.05);
        } else if (source.is(DamageTypes.DROWN)) {
            // Halve the native drowning amount for each 20-tick pulse.
            damage = event.getAmount() * 0.5 * EnvironmentalDamageConfig.value(
                    EnvironmentalDamageConfig.DROWNING_PER_SECOND, 0.1);
        } else if (source.is(DamageTypes.IN_WALL)) {
            // Spread the per-second fraction over 20 ticks of suffocation.
            damage = event.getAmount() / TICKS_PER_SECOND * EnvironmentalDamageConfig.value(
                    EnvironmentalDamageConfig.SUFFOCATION_PER_SECOND, 0.1);
        } else if (source.is(DamageTypes.FALL)) {
            // This branch reads no config value and scales by the vanilla health base instead.
            damage = event.getAmount() / VANILLA_MAX_HEALTH;
        } else {
            // Other damage types leave the event amount unchanged.
            return;
        }
        // Each branch yields a fraction of max health. Example: a freeze hit of 1 with the default
        // 0.05 gives 0.1, which is 2 health for a 20-health player.
        event.setAmount((float) (entity.getMaxHealth() * damage));
    }
}
