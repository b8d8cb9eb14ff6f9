// Stand-in for Tensura's race helper: awakening into a True Hero or a True Demon Lord, which
// evolves each Resistance into its Nullification.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;

public final class RaceHelper {
    private RaceHelper() {
    }

    /** The entity takes the True Hero title, or the True Demon Lord title. */
    public static void awakening(LivingEntity entity, boolean hero) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (hero) existence.setTrueHero(true);
        else existence.setTrueDemonLord(true);
        existence.markDirty();
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (instance.getSkill() instanceof ResistSkill resist && resist.getResistType() == ResistSkill.ResistType.RESISTANCE) {
                resist.evolveToNullification(instance, entity);
            }
        }
    }

    /** A hero awakening that happens in the middle of a fight. */
    public static void awakenHeroDuringFight(LivingEntity entity) {
        awakening(entity, true);
    }
}
