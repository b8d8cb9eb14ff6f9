// Stand-in for Mortal Cultivation's Alchemist Fire: a fire breath kept up while the key is held.
package com.mortal_cultivation.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;

public class AlchemistFireSkill extends Skill {
    public AlchemistFireSkill() {
        super(SkillType.INTRINSIC);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks) {
        return true;
    }

    public double magiculeCost(LivingEntity entity, ManasSkillInstance instance) {
        return 100.0;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks) {
    }
}
