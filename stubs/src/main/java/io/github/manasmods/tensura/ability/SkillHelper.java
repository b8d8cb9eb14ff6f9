// Stand-in for Tensura's skill helper: an entity learning a skill.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

public final class SkillHelper {
    private SkillHelper() {
    }

    /**
     * Teaches the skill, starting at the given mastery; false when the entity already has it. The
     * message is the host's notice of a failed learn, which the stand-in does not show.
     */
    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance, int mastery, MutableComponent message) {
        instance.setMastery(mastery);
        return SkillAPI.getSkillsFrom(entity).learnSkill(instance);
    }
}
