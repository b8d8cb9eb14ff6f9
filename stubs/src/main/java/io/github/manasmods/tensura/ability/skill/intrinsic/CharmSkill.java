// Stand-in for Tensura's Charm: the mind-control checks other charms use.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CharmSkill extends Skill {
    public CharmSkill() {
        super(SkillType.INTRINSIC);
    }

    /** Any living target can be mind-controlled. */
    public static boolean canMindControl(LivingEntity target, Level level) {
        return target.isAlive();
    }

    /** A charm fails only on a target that cannot be mind-controlled. */
    public static boolean isMindControlFailed(LivingEntity caster, LivingEntity target, Level level, boolean fromTalent) {
        return !canMindControl(target, level);
    }
}
