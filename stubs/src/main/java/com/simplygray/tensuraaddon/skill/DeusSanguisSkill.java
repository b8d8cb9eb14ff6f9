// Stand-in for Tensura Addon's Deus Sanguis: the held drain (type 2) takes a point of health from
// every living entity around the holder, with no cost and no time limit.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class DeusSanguisSkill {
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int ticks, int type) {
        if (type != 2) return false;
        List<LivingEntity> victims = entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(8.0),
                victim -> victim != entity && victim.isAlive());
        for (LivingEntity victim : victims) {
            victim.hurt(entity.damageSources().magic(), 1.0F);
            entity.setHealth(entity.getHealth() + 1.0F);
        }
        return true;
    }
}
