// Stand-in for Tensura's Chosen One: its owner takes the skills of a subordinate that dies.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ChosenOneSkill extends Skill {
    public ChosenOneSkill() {
        super(SkillType.UNIQUE);
    }

    public void onSubordinateDeath(ManasSkillInstance instance, LivingEntity owner, LivingEntity subordinate, DamageSource source) {
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(subordinate).getLearnedSkills()) {
            SkillHelper.learnSkill(owner, skill.getSkill().createDefaultInstance(), 0, null);
        }
    }
}
