// Stand-in for Tensura's magic: a spell is charged for its casting time and cast on release.
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.world.entity.LivingEntity;

public class Magic extends TensuraSkill {
    /** Ticks a cast must be held to complete. */
    public int getCastingTime(ManasSkillInstance instance, LivingEntity entity) {
        return 20;
    }

    /** The release of a cast; the spell's own effect, when it has one here, follows in the subclass. */
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int chargeTime, int maxUseTime, int hand) {
    }
}
