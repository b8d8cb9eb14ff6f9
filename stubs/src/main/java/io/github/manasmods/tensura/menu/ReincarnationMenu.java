// Stand-in for Tensura's reincarnation menu: the races it lists, and the pool its random choice
// rolls from, which holds only Tensura's own races.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.race.api.ManasRace;

import java.util.List;

public class ReincarnationMenu {
    private final List<ManasRace> races;

    public ReincarnationMenu(List<ManasRace> races) {
        this.races = List.copyOf(races);
    }

    /** The races listed for the player to pick. */
    public List<ManasRace> getRaceList() {
        return races;
    }

    public List<ManasRace> getRandomRacePool() {
        return races.stream().filter(race -> "tensura".equals(race.getRegistryName().getNamespace())).toList();
    }
}
