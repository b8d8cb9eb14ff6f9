// Stand-in for Tensura's Spearhead: the owner takes the skills of a subordinate that dies, and
// the skill gains a mastery point.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class SpearheadSkill extends Skill {
    public SpearheadSkill() {
        super(SkillType.UNIQUE);
    }

    public void onSubordinateDeath(ManasSkillInstance instance, LivingEntity owner, LivingEntity subordinate, DamageSource source) {
        for (ManasSkillInstance skill : List.copyOf(SkillAPI.getSkillsFrom(subordinate).getLearnedSkills())) {
            if (skill.is(TensuraSkillTags.NO_PLUNDERING)) continue;
            SkillHelper.learnSkill(owner, skill.getSkill().createDefaultInstance(), 100, null);
        }
        instance.addMasteryPoint(subordinate);
    }
}
