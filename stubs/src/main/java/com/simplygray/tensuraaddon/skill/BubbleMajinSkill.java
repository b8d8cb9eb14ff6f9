// Stand-in for Ascension's Bubble Majin: the candy beam turns the aimed-at entity into candy,
// and the caster takes its transferable skills.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class BubbleMajinSkill extends Skill {
    public BubbleMajinSkill() {
        super(SkillType.UNIQUE);
    }

    public void pressCandyBeam(ManasSkillInstance instance, ServerPlayer player) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 20.0, false);
        if (target == null) return;
        for (ManasSkillInstance skill : collectTransferableSkills(target)) {
            SkillAPI.getSkillsFrom(target).forgetSkill(skill.getSkillId());
            SkillAPI.getSkillsFrom(player).learnSkill(skill.getSkill().createDefaultInstance());
        }
        target.discard();
    }

    public static List<ManasSkillInstance> collectTransferableSkills(LivingEntity target) {
        return new ArrayList<>(SkillAPI.getSkillsFrom(target).getLearnedSkills());
    }
}
