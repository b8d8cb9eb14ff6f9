// Stand-in for TR Nightmare's Alchemist config.
package com.github.hvnbael.trnightmare.config.ability.skill;

public class AlchemistConfig {
    /** Whether Alchemist's transmutations obey the mobGriefing game rule. */
    public boolean respectMobGriefing = false;
}
