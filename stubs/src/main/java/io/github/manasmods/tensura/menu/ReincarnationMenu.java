// Stand-in for Tensura's reincarnation menu: the races it lists and the pool its random choice
// rolls from (only Tensura's own races), and the Unique skills a reincarnating player may pick.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class ReincarnationMenu {
    private final List<ManasRace> races;

    public ReincarnationMenu(List<ManasRace> races) {
        this.races = List.copyOf(races);
    }

    /** The races listed for the player to pick. */
    public List<ManasRace> getRaceList() {
        return races;
    }

    public List<ManasRace> getRandomRacePool() {
        return races.stream().filter(race -> "tensura".equals(race.getRegistryName().getNamespace())).toList();
    }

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
