// Stand-in for Tensura's reincarnation menu: the Unique skills a reincarnating player may pick.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class ReincarnationMenu {
    /** Every registered Unique when all are allowed, otherwise the ones already selected. */
    public static List<ManasSkill> getReincarnationSkills(List<ManasSkill> selected, ServerLevel level, boolean allowAll, Player player) {
        if (!allowAll) return selected;
        List<ManasSkill> skills = new ArrayList<>();
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            if (skill instanceof Skill unique && unique.getType() == Skill.SkillType.UNIQUE) skills.add(skill);
        }
        return skills;
    }
}
