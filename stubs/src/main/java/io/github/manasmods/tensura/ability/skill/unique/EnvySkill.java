// Stand-in for Tensura's Envy: a press absorbs the skills of a target whose EP does not exceed
// the holder's, then cools down.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class EnvySkill extends Skill {
    public EnvySkill() {
        super(SkillType.UNIQUE);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 5.0D, false);
        if (target == null) return;
        if (failedAbsorb(target, EnergyHelper.getMaxEP(entity), EnergyHelper.getMaxEP(target))) return;
        for (ManasSkillInstance skill : List.copyOf(SkillAPI.getSkillsFrom(target).getLearnedSkills())) {
            SkillHelper.learnSkill(entity, skill.getSkill().createDefaultInstance());
        }
        instance.setCoolDown(600, mode);
    }

    protected boolean failedAbsorb(LivingEntity target, double resist, double targetResist) {
        return targetResist > resist;
    }
}
