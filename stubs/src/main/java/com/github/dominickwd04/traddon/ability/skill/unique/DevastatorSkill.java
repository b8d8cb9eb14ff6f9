// Stand-in for TR Addon's Devastator: End of Days hits every living entity around the caster with
// spiritual damage; it starts no cooldown.
package com.github.dominickwd04.traddon.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.entity.LivingEntity;

public class DevastatorSkill {
    public void castEndOfDays(ManasSkillInstance instance, LivingEntity entity) {
        for (LivingEntity target : entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(16.0), target -> target != entity)) {
            TensuraDamageHelper.directSpiritualHurt(target, entity, 1000.0F);
        }
    }
}
