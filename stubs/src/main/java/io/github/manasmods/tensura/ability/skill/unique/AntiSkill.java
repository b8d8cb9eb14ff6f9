// Stand-in for Tensura's Anti-Skill unique skill.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;

public class AntiSkill extends Skill {
    public AntiSkill() {
        super(SkillType.UNIQUE);
    }

    /** Whether the holder has it set in an ability slot (here: learned and toggled on). */
    public boolean isInSlot(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(this).map(instance -> instance.isToggled()).orElse(false);
    }
}
