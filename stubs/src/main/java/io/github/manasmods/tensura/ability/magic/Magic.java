// Stand-in for Tensura's magic: a spell cast by holding its key for its casting time.
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.world.entity.LivingEntity;

public class Magic extends TensuraSkill {
    /** Held ticks a cast needs. */
    public int getCastingTime(ManasSkillInstance instance, LivingEntity entity) {
        return 20;
    }
}
