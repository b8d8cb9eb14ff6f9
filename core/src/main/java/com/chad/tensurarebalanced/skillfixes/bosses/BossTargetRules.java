package com.chad.tensurarebalanced.skillfixes.bosses;

import com.chad.tensurarebalanced.config.skillfixes.BossTargetingSection;
import com.chad.tensurarebalanced.skillfixes.bossbars.BossBarRules;
import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.chad.tensurarebalanced.world.TrackedBosses;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Targeting and damage rules for bosses.
 *
 * <ul>
 *   <li>Bosses (or all mobs, if configured) do not target creative or spectator players while
 *       {@code ignoreCreative} is on.</li>
 *   <li>Two wild bosses do not target each other while {@code bossesIgnoreBosses} is on, and do not damage
 *       each other while {@code blockBossOnBossDamage} is on.</li>
 *   <li>A boss counts as wild unless it is friendly (with {@code friendlyBossesExempt}) or player-owned.</li>
 *   <li>Sentient bosses remember their last attacker so the passive-until-attacked rule can let them fight back.</li>
 * </ul>
 * Everything is off while the section's master switch is off.
 */
public final class BossTargetRules {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/BossTargeting");

    /** The sentient boss base class - compared by name, so the class does not have to be loadable. */
    public static final String SENTIENT_CLASS =
        "com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity";
    /** The same base class in TR Nightmare's other package layout, which the addon's mixin targets too. */
    public static final String SENTIENT_CLASS_ENTITY =
        "com.github.hvnbael.trnightmare.entity.sentientboss.AbstractTrNightmareSentientBossEntity";

    /**
     * Cached once per class. The walk compares superclass names, so the sentient base class never
     * has to be loaded. It stops at Object, which cannot be the sentient class.
     */
    private static final ClassValue<Boolean> SENTIENT = new ClassValue<>() {
        @Override protected Boolean computeValue(Class<?> type) {
            Class<?> c = type;
            while (c != null && c != Object.class) {
                if (SENTIENT_CLASS.equals(c.getName()) || SENTIENT_CLASS_ENTITY.equals(c.getName())) return Boolean.TRUE;
                c = c.getSuperclass();
            }
            return Boolean.FALSE;
        }
    };

    /** Tracked bosses plus the resolved {@code additionalBosses}, rebuilt when the lists change. */
    private static volatile Set<EntityType<?>> listedTypes = Set.of();
    /**
     * Identity keys of the last inputs, compared with == in refresh(). They are read and written
     * only inside the synchronized refresh().
     */
    private static Object keyTracked;
    private static Object keyAdditional;
    private static Object keyBehaviours;
    private static volatile Set<String> passiveBehaviours = Set.copyOf(BossTargetingSection.DEFAULT_PASSIVE_BEHAVIOURS);

    /** The last attacker of each sentient boss, with the game time of the hit.
     *  Weak keys: a despawned/unloaded boss must not be pinned here. */
    private static final Map<LivingEntity, Attack> LAST_ATTACK = Collections.synchronizedMap(new WeakHashMap<>());
    private record Attack(UUID attacker, long time) {}

    /** An idle boss still runs its nearby-threat scan on every tick that is a multiple of this. */
    public static final int IDLE_SCAN_EVERY = 7;
    /** Refusal combinations already logged; logging stops once this holds more than 512 entries. */
    private static final Set<TraceKey> TRACED = ConcurrentHashMap.newKeySet();
    private record TraceKey(String hook, EntityType<?> entity,
                            EntityType<?> target, String reason) {}

    private BossTargetRules() {}

    /** True when {@code entity} may take {@code other} as a target (or keep fighting it). */
    public static boolean mayTarget(LivingEntity entity, LivingEntity other) {
        // A missing target or self-targeting is never refused here.
        if (entity == null || other == null || entity == other) return true;
        if (!BossTargetingSection.enabled()) return true;
        // Client-side entities and player attackers are never restricted by these rules.
        if (entity.level().isClientSide() || entity instanceof Player) return true;
        // Creative/spectator players are left alone by bosses, or by every mob if configured so.
        if (other instanceof Player && BossTargetingSection.ignoreCreative() && ProtectedTargets.isCreativeOrSpectator(other)
                && (BossTargetingSection.creativeRuleAllMobs() || isBoss(entity))) return false;
        return !blockedBossPair(entity, other);
    }

    /** Whether targeting between these two is refused because both are wild bosses. */
    public static boolean blockedBossPair(LivingEntity entity, LivingEntity other) {
        return BossTargetingSection.enabled() && BossTargetingSection.bossesIgnoreBosses()
            && wildBossPair(entity, other);
    }

    /** Both are distinct, non-player bosses and both are wild. Independent of the config switches. */
    public static boolean wildBossPair(LivingEntity entity, LivingEntity other) {
        // A null or identical pair is never a boss pair, so no targeting or damage is refused for
        // it.
        if (entity == null || other == null || entity == other) return false;
        if (entity instanceof Player || other instanceof Player) return false;
        if (!isBoss(entity) || !isBoss(other)) return false;
        return isWild(entity) && isWild(other);
    }

    /** Whether damage between these two should be cancelled: the damage rule is on, this runs server-side,
     *  and both are wild bosses. */
    public static boolean blocksDamage(LivingEntity entity, LivingEntity other) {
        // other must be non-null, because its level is read before wildBossPair checks for null.
        return BossTargetingSection.enabled() && BossTargetingSection.blockBossOnBossDamage()
            && !other.level().isClientSide() && wildBossPair(entity, other);
    }

    public static boolean isSentientBoss(LivingEntity entity) {
        return entity != null && SENTIENT.get(entity.getClass());
    }

    public static boolean isBoss(LivingEntity entity) {
        if (entity == null || entity instanceof Player) return false;
        // Sentient bosses count as bosses whatever the tag setting and the lists say.
        if (SENTIENT.get(entity.getClass())) return true;
        EntityType<?> type = entity.getType();
        // The common bosses tag counts only when the config allows it.
        if (BossTargetingSection.useCommonBossesTag() && type.is(Tags.EntityTypes.BOSSES)) return true;
        // This stays empty until refresh() has run at least once.
        return listedTypes.contains(type);   // tracked bosses and `additionalBosses`
    }

    /** Wild means not friendly when friendly bosses are exempt, otherwise not player-owned -
     *  the same checks the boss bars use. */
    public static boolean isWild(LivingEntity entity) {
        return BossTargetingSection.friendlyBossesExempt()
            ? !BossBarRules.isFriendlyCached(entity)
            : !BossBarRules.isPlayerOwned(entity);
    }

    /** Rebuilds the passive behaviour set and the listed boss types whenever one of the input collections
     *  changes identity. */
    public static synchronized void refresh() {
        Map<? extends EntityType<?>, ?> tracked = TrackedBosses.all();
        List<?> additions = BossTargetingSection.additionalBosses();
        List<?> behaviours = BossTargetingSection.passiveBehaviours();
        // The behaviour set is rebuilt on its own, so changing only the behaviours does not
        // rebuild or relog the boss types.
        if (behaviours != keyBehaviours) {
            Set<String> resolved = new HashSet<>();
            for (Object raw : behaviours) {
                // Entries that are not strings, or are blank, are dropped. The rest are trimmed
                // and lower-cased, so " Guard " is stored as "guard".
                if (raw instanceof String id && !id.isBlank()) resolved.add(id.trim().toLowerCase(Locale.ROOT));
            }
            passiveBehaviours = Set.copyOf(resolved);
            keyBehaviours = behaviours;
        }
        // Nothing is rebuilt or logged while both list instances are unchanged.
        if (tracked == keyTracked && additions == keyAdditional) return;

        Set<EntityType<?>> resolved = new HashSet<>(tracked.keySet());
        int unknown = 0;
        for (Object raw : additions) {
            // Entries that are not strings, or do not parse as ids, are counted as unknown.
            ResourceLocation id = raw instanceof String s ? ResourceLocation.tryParse(s.trim()) : null;
            EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
            // Unknown ids resolve to the registry default, so the key check is what catches them.
            if (type == null || !BuiltInRegistries.ENTITY_TYPE.getKey(type).equals(id)) { unknown++; continue; }
            resolved.add(type);
        }
        // Readers get an immutable snapshot through the volatile field. The keys are updated only
        // after it is published.
        listedTypes = Set.copyOf(resolved);
        keyTracked = tracked;
        keyAdditional = additions;
        LOG.info("[boss_targeting] {} listed boss type(s) (world.toml tracked + additionalBosses; {} unknown id(s) skipped)",
            resolved.size(), unknown);
    }

    /** Whether the passive-until-attacked rule applies to a goal with this behaviour key. */
    public static boolean passiveRuleCovers(String rule) {
        // The lookup lower-cases and trims the key so it matches how refresh() normalised the set.
        return BossTargetingSection.enabled() && BossTargetingSection.passiveUntilAttacked()
            && rule != null && passiveBehaviours.contains(rule.toLowerCase(Locale.ROOT).trim());
    }

    /** Remembers who hurt a sentient boss. */
    public static void noteAttack(LivingEntity entity, LivingEntity attacker) {
        if (attacker == null || attacker == entity) return;
        if (!isSentientBoss(entity)) return;   // only the passive side needs memory; keeps the map tiny
        // The attacker is kept as a UUID, so the map never holds a reference to the attacker
        // entity.
        LAST_ATTACK.put(entity, new Attack(attacker.getUUID(), entity.level().getGameTime()));
    }

    /** Whether {@code attacker} hurt this mob recently: its vanilla last attacker, or the remembered attacker
     *  within {@code attackerMemorySeconds}. */
    public static boolean isRecentAttacker(LivingEntity entity, LivingEntity attacker) {
        if (attacker == null) return false;
        if (entity.getLastHurtByMob() == attacker) return true;
        Attack last = LAST_ATTACK.get(entity);
        if (last == null || !last.attacker().equals(attacker.getUUID())) return false;
        // The memory window is in ticks at 20 per second, so 30 seconds allows up to 600 ticks.
        // The long cast keeps the multiply from overflowing int.
        long elapsed = entity.level().getGameTime() - last.time();
        // Future-stamped entries (clock rewind) do not provide remembered provocation.
        return elapsed >= 0 && elapsed <= (long) BossTargetingSection.attackerMemorySeconds() * 20L;
    }

    /** {@link #isRecentAttacker} for an attacker that is not protected. */
    public static boolean passiveAllowsAttacker(LivingEntity entity, LivingEntity attacker) {
        // A protected attacker never unlocks a passive boss, even if it hit the boss recently.
        return isRecentAttacker(entity, attacker) && !ProtectedTargets.isProtected(entity, attacker);
    }

    /** Whether an idle mob without a target or recent attacker may skip this tick's threat scan. */
    public static boolean skipIdleThreatScan(Mob mob) {
        try {
            // Ticks divisible by 7 (0, 7, 14, ...) always scan, so an idle mob skips at most 6 of
            // every 7 ticks. A mob with a target never skips.
            if (!BossTargetingSection.enabled() || !BossTargetingSection.throttleIdleThreatScan()
                    || mob.tickCount % IDLE_SCAN_EVERY == 0 || mob.level().isClientSide()
                    || mob.getTarget() != null) return false;
            return !hasRecentAttacker(mob);
        } catch (RuntimeException ignored) {
            // This hook must never become a new reason for combat AI to abort. When in doubt, preserve vanilla scanning.
            return false;
        }
    }

    /** Whether the mob has any vanilla last attacker, or a remembered one still within the memory window. */
    public static boolean hasRecentAttacker(LivingEntity entity) {
        // Unlike isRecentAttacker, any attacker counts here, not one specific entity.
        if (entity.getLastHurtByMob() != null) return true;
        Attack last = LAST_ATTACK.get(entity);
        if (last == null) return false;
        long elapsed = entity.level().getGameTime() - last.time();
        return elapsed >= 0 && elapsed <= (long) BossTargetingSection.attackerMemorySeconds() * 20L;
    }

    /** Logs the first refusal of each hook/type/target/reason combination. */
    public static void trace(String hook, LivingEntity entity, LivingEntity other, String reason) {
        // Once more than 512 combinations are stored, new combinations are no longer logged
        // either.
        if (TRACED.size() > 512) return;
        // Only the call that first inserts a combination logs it.
        if (TRACED.add(new TraceKey(hook, entity.getType(), other == null ? null : other.getType(), reason))) {
            LOG.info("[boss_targeting] {}: {} may not target {} ({}) - first time this combination was refused",
                hook, BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()),
                other == null ? "-" : BuiltInRegistries.ENTITY_TYPE.getKey(other.getType()),
                reason);
        }
    }

    /** The reason {@link #mayTarget} refuses this pair, or null when it allows it. */
    public static String refusal(LivingEntity entity, LivingEntity other) {
        if (mayTarget(entity, other)) return null;
        // blockedBossPair never refuses a pair that involves a player. So a refused player target
        // can only come from the creative/spectator rule.
        return other instanceof Player ? "creative/spectator player" : "wild boss -> wild boss";
    }
}
