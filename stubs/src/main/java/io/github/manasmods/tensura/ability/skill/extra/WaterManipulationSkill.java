// Stand-in for Tensura's Water Manipulation extra skill.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class WaterManipulationSkill extends Skill {
    public WaterManipulationSkill() {
        super(SkillType.EXTRA);
    }
}
