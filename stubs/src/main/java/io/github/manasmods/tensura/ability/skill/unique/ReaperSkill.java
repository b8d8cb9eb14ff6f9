// Stand-in for Tensura's Reaper: strikes the entity in sight and, unless borrowed, eats its skills.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

public class ReaperSkill extends Skill {
    public ReaperSkill() {
        super(SkillType.UNIQUE);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 5.0, false);
        if (target == null) return;
        target.hurt(entity.damageSources().source(DamageTypes.MAGIC, entity, entity), target.getMaxHealth());
        if (instance.isTemporarySkill()) return;
        for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
            SkillAPI.getSkillsFrom(entity).learnSkill(skill.getSkill().createDefaultInstance());
        }
    }
}
