// Stand-in for Tensura's Sniper: its config.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;

public class SniperSkill extends Skill {
    public static final UniqueSkillConfig.Sniper CONFIG = new UniqueSkillConfig.Sniper();

    public SniperSkill() {
        super(SkillType.UNIQUE);
    }
}
