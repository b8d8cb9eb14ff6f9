package com.chad.tensurarebalanced.modules;

/**
 * Which skills' rules the rebalance owns. It owns a skill's rules while the mod the skill comes
 * from is loaded, the same switch as the combined jar's modules ({@link CombinedModuleScope}), so
 * an absent mod's skills are left to themselves.
 */
public final class RebalancePolicies {
    private RebalancePolicies() {
    }

    /** A string that does not parse as an id names no skill and is not owned. */
    public static boolean owns(String skillId) {
        return CombinedModuleScope.enabled(skillId);
    }
}
