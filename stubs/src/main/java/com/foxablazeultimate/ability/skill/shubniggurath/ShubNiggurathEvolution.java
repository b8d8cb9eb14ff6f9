// Stand-in for Foxablaze Ultimate's Shub-Niggurath evolution: its prerequisites are skills held for good.
package com.foxablazeultimate.ability.skill.shubniggurath;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.LivingEntity;

public final class ShubNiggurathEvolution {
    private ShubNiggurathEvolution() {
    }

    public static boolean hasPermanentSkill(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).filter(instance -> !instance.isTemporarySkill()).isPresent();
    }

    public static boolean getPermanentMastered(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill)
                .filter(instance -> !instance.isTemporarySkill() && instance.isMastered(entity)).isPresent();
    }
}
