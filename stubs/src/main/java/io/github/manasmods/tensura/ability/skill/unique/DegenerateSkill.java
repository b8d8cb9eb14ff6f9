// Stand-in for Tensura's Degenerate: Synthesise merges a spiritual target and its skills into the user.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

public class DegenerateSkill extends Skill {
    public DegenerateSkill() {
        super(SkillType.UNIQUE);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 5.0, false);
        if (target == null || !RaceUtils.isSpiritual(target)) return;
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
            if (skill.is(TensuraSkillTags.NO_PLUNDERING)) continue;
            SkillAPI.getSkillsFrom(entity).learnSkill(skill.getSkill().createDefaultInstance());
        }
        target.discard();
    }
}
