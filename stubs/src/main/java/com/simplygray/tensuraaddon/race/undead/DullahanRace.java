// Stand-in for Ascension's Dullahan race: evolving into it asks for EP.
package com.simplygray.tensuraaddon.race.undead;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

public class DullahanRace extends TensuraRace {
    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return Map.of(new EvolutionRequirement.EPRequirement(2000_000), 1.0F);
    }
}
