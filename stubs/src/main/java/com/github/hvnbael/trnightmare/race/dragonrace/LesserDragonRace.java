// Stand-in for TR Nightmare's Lesser Dragon race (race.* layout): the main.* layout's.
package com.github.hvnbael.trnightmare.race.dragonrace;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;

public class LesserDragonRace extends com.github.hvnbael.trnightmare.main.races.dragonrace.LesserDragonRace {
    @Override
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        super.onActivateAbility(instance, entity);
    }
}
