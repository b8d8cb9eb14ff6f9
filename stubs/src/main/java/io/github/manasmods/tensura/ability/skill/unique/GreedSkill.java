// Stand-in for Tensura's Greed: held, its death wish kills the entity in sight.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

public class GreedSkill extends Skill {
    public GreedSkill() {
        super(SkillType.UNIQUE);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 10.0, false);
        if (target == null) return false;
        target.hurt(entity.damageSources().source(DamageTypes.MAGIC, entity, entity), target.getMaxHealth());
        return true;
    }
}
