/*
 * Decides whether a Nightmare boss kill yields EP, choosing its source once at construction. If
 * the reward entry type has a public no-argument grantEpReward method, each query calls it on the
 * entry; otherwise the constructor reads the static NO_EP_REWARD_BOSSES set from the rewards class
 * and each query excludes any boss id found there. If neither source is present, or one has the
 * wrong shape, construction throws IllegalStateException, so a mismatch shows up when the policy
 * is built rather than on a kill.
 */
package com.chad.tensurarebalanced.eponkill.compat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Adapts Nightmare's per-entry grantEpReward flag and its legacy NO_EP_REWARD_BOSSES set to one boundary.
 */
final class BossRewardEpPolicy {
    private final Method grantEpReward;
    private final Set<?> legacyExcludedBosses;

    BossRewardEpPolicy(Class<?> rewardEntry, Class<?> bossRewards)
    {
        Method grantEpReward;
        try {
            grantEpReward = rewardEntry.getMethod("grantEpReward");
        } catch (NoSuchMethodException ignored) {
            grantEpReward = null;
        }

        // Only a primitive boolean return passes; a boxed Boolean is rejected too.
        if (grantEpReward != null && grantEpReward.getReturnType() != boolean.class) {
            throw new IllegalStateException("Unsupported Nightmare grantEpReward return type: "
                    + grantEpReward.getReturnType());
        }

        this.grantEpReward = grantEpReward;
        if (grantEpReward != null) {
            // The per-entry flag takes precedence, so the legacy set is left empty and never
            // consulted.
            this.legacyExcludedBosses = Set.of();
            return;
        }

        try {
            Field field = bossRewards.getDeclaredField("NO_EP_REWARD_BOSSES");
            field.setAccessible(true);
            Object value = field.get(null);
            // A null field value also fails this pattern check and is reported as not a set.
            if (!(value instanceof Set<?> bosses)) {
                throw new IllegalStateException("Nightmare NO_EP_REWARD_BOSSES is not a set");
            }
            this.legacyExcludedBosses = bosses;
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(
                    "Unsupported Nightmare reward API: neither grantEpReward nor NO_EP_REWARD_BOSSES is available",
                    exception);
        }
    }

    boolean grants(Object rewardEntry, Object bossId)
    {
        if (grantEpReward == null) {
            return !legacyExcludedBosses.contains(bossId);
        }

        try {
            // The cast cannot meet null here, because the constructor accepted only a primitive
            // boolean return type.
            return (Boolean) grantEpReward.invoke(rewardEntry);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            throw new IllegalStateException("Cannot read Nightmare reward grantEpReward", exception);
        }
    }
}
