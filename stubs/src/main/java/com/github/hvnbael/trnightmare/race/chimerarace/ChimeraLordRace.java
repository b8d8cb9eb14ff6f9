// Stand-in for TR Nightmare's Chimera Lord race (race.* layout): the main.* layout's.
package com.github.hvnbael.trnightmare.race.chimerarace;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

public class ChimeraLordRace extends com.github.hvnbael.trnightmare.main.races.chimerarace.ChimeraLordRace {
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return super.getEvolutionRequirements(instance, entity);
    }
}
