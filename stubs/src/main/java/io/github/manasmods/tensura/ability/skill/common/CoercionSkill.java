// Stand-in for Tensura's Coercion: a press forces the looked-at target back, with a short cooldown.
package io.github.manasmods.tensura.ability.skill.common;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

public class CoercionSkill extends Skill {
    public CoercionSkill() {
        super(SkillType.COMMON);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (entity.level().isClientSide()) return;
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 10.0D, false);
        if (target == null) return;
        SkillHelper.knockBack(entity, target, 1.0F);
        instance.setCoolDown(2, mode);
    }
}
