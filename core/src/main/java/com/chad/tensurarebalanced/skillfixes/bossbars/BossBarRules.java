package com.chad.tensurarebalanced.skillfixes.bossbars;

import com.chad.tensurarebalanced.util.PvpCheck;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Which bosses stand on the players' side. A player-owned boss is one whose ownership chain ends
 * at a player; a friendly boss is a player-owned one or one allied to a player in its level.
 * The boss targeting rules use these to tell wild bosses from the rest.
 */
public final class BossBarRules {
    /**
     * How long a friendliness answer is reused, in game ticks. The answer walks the owner chain and
     * the level's players, and target checks ask it many times a tick.
     */
    private static final long FRIENDLY_TICKS = 20L;

    /** Weak keys: a despawned or unloaded boss must not be pinned here. */
    private static final Map<LivingEntity, Friendly> FRIENDLY = Collections.synchronizedMap(new WeakHashMap<>());
    private record Friendly(boolean friendly, long time) {}

    private BossBarRules() {}

    /** True when a player sits at the top of the entity's ownership chain (Tensura subordinates or vanilla owners). */
    public static boolean isPlayerOwned(LivingEntity entity) {
        return entity != null && PvpCheck.hasPlayerOwner(entity);
    }

    /** Whether the entity is friendly, reusing an answer up to a second old. */
    public static boolean isFriendlyCached(LivingEntity entity) {
        if (entity == null) return false;
        long now = entity.level().getGameTime();
        Friendly last = FRIENDLY.get(entity);
        // A stamp from the future (clock rewind) is not trusted and is recomputed.
        if (last != null && now - last.time() >= 0 && now - last.time() < FRIENDLY_TICKS) return last.friendly();
        boolean friendly = isFriendly(entity);
        FRIENDLY.put(entity, new Friendly(friendly, now));
        return friendly;
    }

    private static boolean isFriendly(LivingEntity entity) {
        if (isPlayerOwned(entity)) return true;
        // Alliance covers scoreboard teams shared with a player.
        for (Player player : entity.level().players()) {
            if (player != entity && entity.isAlliedTo(player)) return true;
        }
        return false;
    }
}
