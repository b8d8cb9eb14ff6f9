package com.chad.tensurarebalanced.party;

import com.chad.tensurarebalanced.config.PartyConfig;

import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Remembers which party members actually contributed.
 *
 * <p>A hit is recorded per mob for the credited player (the attacker, or a subordinate's owner), so a
 * teammate can be checked for having dealt damage to that mob recently.
 */
public final class DamageLedger {

    /** mob id -> (credited player -> game tick of their last hit). */
    private static final Map<Integer, Map<UUID, Long>> HITS = new HashMap<>();

    /** Size above which stale entries are pruned before a new hit is recorded. */
    private static final int PRUNE_AT = 256;

    private DamageLedger() {
    }

    /** Records a hit, so its gratitude can be shared among the party afterwards. */
    public static void onDamage(LivingDamageEvent.Post event) {
        // Nothing is recorded unless party sharing and the recent-damage requirement are both on,
        // so while either is off every damagedRecently check returns false.
        if (!PartyConfig.enabled() || !PartyConfig.requireRecentDamage()) return;
        LivingEntity mob = event.getEntity();
        // Hits seen on the client, and hits that deal zero or negative damage, never count as a
        // contribution.
        if (mob.level().isClientSide() || event.getNewDamage() <= 0) return;

        ServerPlayer credited = creditedPlayer(event.getSource().getEntity());
        if (credited == null) return;

        long now = mob.level().getGameTime();
        // Pruning only happens when a new hit arrives and more than 256 mobs are tracked. Entries
        // are never removed when a mob dies, only when they age out here or on clear.
        if (HITS.size() > PRUNE_AT) prune(now);
        // A later hit overwrites the earlier tick, so only each player's most recent hit on a mob
        // counts.
        HITS.computeIfAbsent(mob.getId(), id -> new HashMap<>()).put(credited.getUUID(), now);
    }

    /**
     * @return true if this player dealt damage to the mob within the last {@code ticks} ticks;
     *         false when nothing was recorded for the mob or the player.
     */
    public static boolean damagedRecently(LivingEntity mob, ServerPlayer player, int ticks) {
        Map<UUID, Long> forMob = HITS.get(mob.getId());
        if (forMob == null) return false;
        Long last = forMob.get(player.getUUID());
        // The bound is inclusive. A hit at tick 100 with ticks = 200 still counts at tick 300 and
        // stops counting at tick 301.
        return last != null && mob.level().getGameTime() - last <= ticks;
    }

    /** The player a kill is credited to — the player themself, or a subordinate's summoner. */
    private static ServerPlayer creditedPlayer(Entity source) {
        if (source instanceof ServerPlayer player) return player;
        if (source instanceof LivingEntity living
                && SubordinateHelper.getSubordinateOwner(living) instanceof ServerPlayer owner) return owner;
        return null;
    }

    /** Drops entries old enough that no sharing window can still reach them. */
    private static void prune(long now) {
        // Double the recency window: anything this old can no longer satisfy damagedRecently.
        long keepWithin = 2L * PartyConfig.recentDamageTicks();
        // With a 200-tick window, hits more than 400 ticks old are dropped. Mobs left with no hits
        // are removed on the next line.
        HITS.values().forEach(forMob -> forMob.values().removeIf(last -> now - last > keepWithin));
        HITS.values().removeIf(Map::isEmpty);
    }

    /** Wipes every stored hit. */
    public static void clear() {
        HITS.clear();
    }
}
