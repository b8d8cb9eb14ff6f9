// Stand-in for Tensura's Wind Manipulation extra skill.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class WindManipulationSkill extends Skill {
    public WindManipulationSkill() {
        super(SkillType.EXTRA);
    }
}
