// Stand-in for TR Nightmare's Lesser Dragon race: born with flight, which its ability starts.
package com.github.hvnbael.trnightmare.main.races.dragonrace;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LesserDragonRace extends DefaultRace {
    public LesserDragonRace() {
        super(40.0, 4.0);
    }

    @Override
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
    }
}
