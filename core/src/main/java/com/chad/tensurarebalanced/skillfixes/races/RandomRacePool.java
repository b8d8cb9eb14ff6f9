package com.chad.tensurarebalanced.skillfixes.races;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The reincarnation menu's random choice also rolls every race the menu lists, including addon
 * races its own pool leaves out.
 */
public final class RandomRacePool {

    private RandomRacePool() {}

    /** A new list: the pool, then each listed race it lacks, in the menu's order. */
    public static List<ManasRace> extend(ReincarnationMenu menu, List<ManasRace> pool) {
        List<ManasRace> extended = new ArrayList<>(pool);
        for (ManasRace race : menu.getRaceList()) {
            if (!extended.contains(race)) extended.add(race);
        }
        return extended;
    }
}
