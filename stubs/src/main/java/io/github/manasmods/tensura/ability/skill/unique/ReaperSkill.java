// Stand-in for Tensura's Reaper: a press strikes the target down and eats its skills, unless
// Reaper itself is only lent.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class ReaperSkill extends Skill {
    public ReaperSkill() {
        super(SkillType.UNIQUE);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 5.0D, false);
        if (target == null) return;
        if (!target.hurt(entity.damageSources().magic(), target.getMaxHealth())) return;
        if (instance.isTemporarySkill()) return;
        for (ManasSkillInstance skill : List.copyOf(SkillAPI.getSkillsFrom(target).getLearnedSkills())) {
            if (skill.is(TensuraSkillTags.NO_PLUNDERING)) continue;
            SkillHelper.learnSkill(entity, skill.getSkill().createDefaultInstance());
        }
    }
}
