// Stand-in for TR Nightmare's boss rewards: the EP reward of each boss type.
package com.github.hvnbael.trnightmare.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class BossRewards {
    public static final Set<ResourceLocation> NO_EP_REWARD_BOSSES = new java.util.HashSet<>();
    private static final Map<ResourceLocation, RewardEntry> REWARDS = new HashMap<>();

    private BossRewards() {
    }

    public static RewardEntry get(ResourceLocation bossType) {
        return REWARDS.get(bossType);
    }

    public static void put(ResourceLocation bossType, RewardEntry entry) {
        REWARDS.put(bossType, entry);
    }

    public record RewardEntry(double baseEp, boolean grantEpReward) {
    }
}
