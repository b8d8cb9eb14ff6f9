// Stand-in for TR Nightmare's Chimera Lord race: evolving into it asks for EP.
package com.github.hvnbael.trnightmare.main.races.chimerarace;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

public class ChimeraLordRace extends TensuraRace {
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return Map.of(new EvolutionRequirement.EPRequirement(500_000), 1.0F);
    }
}
