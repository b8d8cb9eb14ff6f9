package com.chad.tensurarebalanced.skillfixes.bosses;

import com.chad.tensurarebalanced.skillfixes.bossbars.BossBarRules;

import net.minecraft.world.entity.LivingEntity;

/**
 * The sentient boss checks the boss rules share: which entities are trnightmare sentient bosses,
 * and which of those are friendly to players.
 */
public final class BossRegenCap {
    private BossRegenCap() {}

    /** Delegates to BossTargetRules, so the sentient base class is matched by name in one place. */
    public static boolean isSentientBoss(LivingEntity entity) {
        return BossTargetRules.isSentientBoss(entity);
    }

    /** A sentient boss that is player-owned or allied to a player, as the boss bars judge it. */
    public static boolean isFriendlySentientBoss(LivingEntity entity) {
        // The sentient test is a cached class lookup, so it runs before the costlier friendliness one.
        return isSentientBoss(entity) && BossBarRules.isFriendlyCached(entity);
    }
}
