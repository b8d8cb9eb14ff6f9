// Stand-in for TR Nightmare's extra skill config.
package com.github.hvnbael.trnightmare.config.ability.skill;

public final class NightmareExtraSkillConfig {
    private NightmareExtraSkillConfig() {
    }

    public static class HandOfCreation {
        /** The furnace holds at most this share of the user's max magicules. */
        public double furnaceMaxMpPercent = 1.0;
    }

    public static class SpacetimeManipulation {
        /** Space damage multiplier while the skill is on. */
        public double spacetimeInflictionBoost = 1.5;
    }
}
