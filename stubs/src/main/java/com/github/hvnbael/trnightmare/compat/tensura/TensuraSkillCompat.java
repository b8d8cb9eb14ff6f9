// Stand-in for TR Nightmare's Tensura compat helpers.
package com.github.hvnbael.trnightmare.compat.tensura;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillUtils;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraSkillCompat {
    private TensuraSkillCompat() {
    }

    /** Whether the entity has the skill set in a slot (here: learned and switched on). */
    public static boolean isSkillInSlot(LivingEntity entity, ManasSkill skill) {
        return SkillUtils.isSkillToggled(entity, skill);
    }
}
