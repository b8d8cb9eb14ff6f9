// Stand-in for Tensura's Wind Manipulation: a press throws a wind sphere, holding the key breathes
// wind, both for magicules.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.entity.projectile.magic.WindSphereProjectile;
import io.github.manasmods.tensura.registry.entity.TensuraEntityTypes;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

public class WindManipulationSkill extends Skill {
    public WindManipulationSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 10.0D;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (EnergyHelper.isOutOfEnergy(entity, instance, mode)) return;
        WindSphereProjectile sphere = new WindSphereProjectile(entity.level(), entity);
        sphere.setKnockForce(1.5F);
        entity.level().addFreshEntity(sphere);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (EnergyHelper.isOutOfEnergy(entity, instance, mode)) return false;
        BreathEntity.spawnBreathEntity(TensuraEntityTypes.WIND_BREATH.get(), entity, instance, 20.0F, this, 0);
        return true;
    }
}
