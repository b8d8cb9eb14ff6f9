// Stand-in for Tensura's race helper.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.entity.LivingEntity;

public final class RaceHelper {
    private RaceHelper() {
    }

    /** An awakening: a successful one evolves each Resistance into its Nullification. */
    public static void awakening(LivingEntity entity, boolean success) {
        if (!success) return;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (instance.getSkill() instanceof ResistSkill resist && resist.getResistType() == ResistSkill.ResistType.RESISTANCE) {
                resist.evolveToNullification(instance, entity);
            }
        }
    }
}
