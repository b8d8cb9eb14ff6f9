// Stand-in for TR Nightmare's Witch's Greed (ability.* layout): the main.* layout's.
package com.github.hvnbael.trnightmare.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

public class WitchsGreedSkill extends com.github.hvnbael.trnightmare.main.uniques.WitchsGreedSkill {
    @Override
    public void castLionVessel(ManasSkillInstance instance, LivingEntity living) {
        super.castLionVessel(instance, living);
    }
}
