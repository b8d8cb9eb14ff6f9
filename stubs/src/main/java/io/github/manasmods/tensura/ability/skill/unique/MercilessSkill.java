// Stand-in for Tensura's Merciless: held in mode 0, it drains the entity in sight every tick.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;

public class MercilessSkill extends Skill {
    public MercilessSkill() {
        super(SkillType.UNIQUE);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 10.0, false);
        if (mode != 0 || target == null) return true;
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        existence.setMagicule(existence.getMagicule() - 10.0);
        return true;
    }
}
