// Stand-in for Tensura's Gravity Flight: holding the key lifts the holder, for magicules.
package io.github.manasmods.tensura.ability.skill.common;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;

public class GravityFlightSkill extends Skill {
    public GravityFlightSkill() {
        super(SkillType.COMMON);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        entity.setDeltaMovement(entity.getDeltaMovement().add(0.0D, 0.1D, 0.0D));
        return true;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 20.0D;
    }
}
