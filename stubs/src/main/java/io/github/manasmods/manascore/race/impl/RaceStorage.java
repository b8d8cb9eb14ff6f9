// Stand-in for ManasCore's race storage: the race an entity has, if any.
package io.github.manasmods.manascore.race.impl;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import java.util.Optional;

public class RaceStorage {
    private ManasRaceInstance race;

    public Optional<ManasRaceInstance> getRace() {
        return Optional.ofNullable(race);
    }

    public void setRace(ManasRaceInstance race) {
        this.race = race;
    }
}
