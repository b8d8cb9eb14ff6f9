// Stand-in for Tensura's Envy: absorbs the skills of the entity in sight, then cools down.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

public class EnvySkill extends Skill {
    public EnvySkill() {
        super(SkillType.UNIQUE);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 5.0, false);
        if (target == null) return;
        if (failedAbsorb(target, EnergyHelper.getMaxEP(target), EnergyHelper.getMaxEP(entity) * 0.5)) return;
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
            SkillAPI.getSkillsFrom(entity).learnSkill(skill.getSkill().createDefaultInstance());
        }
        instance.setCoolDown(300, mode);
    }

    /** The absorb fails on a target whose EP is above the share of the user's EP. */
    public boolean failedAbsorb(LivingEntity target, double targetEp, double userEpShare) {
        return targetEp > userEpShare;
    }
}
