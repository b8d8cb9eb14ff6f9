// Stand-in for Tensura's Spearhead: its owner takes a dying subordinate's skills, each a mastery point.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class SpearheadSkill extends Skill {
    public SpearheadSkill() {
        super(SkillType.UNIQUE);
    }

    public void onSubordinateDeath(ManasSkillInstance instance, LivingEntity owner, LivingEntity subordinate, DamageSource source) {
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(subordinate).getLearnedSkills()) {
            if (SkillHelper.learnSkill(owner, skill.getSkill().createDefaultInstance(), 0, null)) {
                instance.addMasteryPoint(subordinate);
            }
        }
    }
}
