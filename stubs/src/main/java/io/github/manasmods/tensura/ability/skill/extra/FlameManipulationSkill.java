// Stand-in for Tensura's Flame Manipulation: holding the key breathes flames, for magicules.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.registry.entity.TensuraEntityTypes;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

public class FlameManipulationSkill extends Skill {
    public FlameManipulationSkill() {
        super(SkillType.EXTRA);
    }

    /** The press only readies the hold. */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (EnergyHelper.isOutOfEnergy(entity, instance, mode)) return false;
        spawnFlameBreath(instance, entity);
        return true;
    }

    public static void spawnFlameBreath(ManasSkillInstance instance, LivingEntity entity) {
        BreathEntity.spawnBreathEntity(TensuraEntityTypes.FLAME_BREATH.get(), entity, instance, 20.0F, (TensuraSkill) instance.getSkill(), 0);
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 10.0D;
    }
}
