// Stand-in for TR Nightmare's Witch's Gluttony: what its left hand kills, its owner eats, learning
// each of the victim's skills.
package com.github.hvnbael.trnightmare.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;

import net.minecraft.world.entity.LivingEntity;

public final class WitchsGluttonyHelper {
    private WitchsGluttonyHelper() {
    }

    public static void onLeftHandKill(LivingEntity owner, LivingEntity victim) {
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(victim).getLearnedSkills()) {
            SkillHelper.learnSkill(owner, skill.getSkill().createDefaultInstance());
        }
    }
}
