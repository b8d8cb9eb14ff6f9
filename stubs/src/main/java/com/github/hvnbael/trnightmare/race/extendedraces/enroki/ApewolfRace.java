// Stand-in for TR Nightmare's Apewolf race: born with flight, which its race ability starts.
package com.github.hvnbael.trnightmare.race.extendedraces.enroki;

import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.world.entity.player.Player;

public class ApewolfRace extends DefaultRace {
    public ApewolfRace() {
        super(20.0, 1.0);
    }

    public void raceAbility(Player player) {
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
    }
}
