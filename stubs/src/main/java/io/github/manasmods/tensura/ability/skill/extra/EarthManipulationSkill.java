// Stand-in for Tensura's Earth Manipulation extra skill.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class EarthManipulationSkill extends Skill {
    public EarthManipulationSkill() {
        super(SkillType.EXTRA);
    }
}
