// Stand-in for Mysticism's Poison Transform: the body stays turned to poison for as long as the key is
// held, for a magicule cost per cast.
package io.github.Memoires.mysticism.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;

public class PoisonTransformSkill extends Skill {
    public PoisonTransformSkill() {
        super(SkillType.INTRINSIC);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int castingTicks) {
        return true;
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int castingTicks) {
        return 50.0;
    }
}
