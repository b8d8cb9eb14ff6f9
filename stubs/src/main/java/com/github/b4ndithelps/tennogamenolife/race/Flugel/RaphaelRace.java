// Stand-in for No Game No Life's Raphael (Flügel) race: born with its magic defences.
package com.github.b4ndithelps.tennogamenolife.race.Flugel;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class RaphaelRace extends TensuraRace {
    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(ResistanceSkills.MAGIC_NULLIFICATION.get());
    }
}
