/*
 * Checks that freshly built config objects for Alchemist, Asriel Dreemurr and World Map carry the
 * expected default values. Nothing is loaded from files, and no world is started.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.config.ability.skill.AlchemistConfig;
import com.github.hvnbael.trnightmare.config.ability.skill.NightmareUltSkillConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultsTest {

    @Test
    void alchemistAsrielAndWorldMapStartFromTheRebalancedDefaults() {
        assertTrue(new AlchemistConfig().respectMobGriefing);
        NightmareUltSkillConfig.AsrielDreemurr asriel = new NightmareUltSkillConfig.AsrielDreemurr();
        assertEquals(2.5, asriel.awakenEpMultiplier);
        assertEquals(25, asriel.fireMagicFireballs);
        NightmareUltSkillConfig.WorldMap map = new NightmareUltSkillConfig.WorldMap();
        // Grouping fields into a list checks them in one assertion, and a failure shows all values
        // side by side.
        assertEquals(List.of(128.0, 5.0), List.of(map.motionRange, map.magiculePerBlockMotion));
        assertEquals(List.of(8, 12, 16, 12, 24), List.of(map.rainMinArrows, map.rainMaxArrows, map.rainCooldown, map.rainCooldownMastered, map.mapChunkRadius));
    }
}
