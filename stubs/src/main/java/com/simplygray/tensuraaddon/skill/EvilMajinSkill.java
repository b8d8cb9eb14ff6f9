// Stand-in for Ascension's Evil Majin: the candy AOE turns every living entity around the
// caster into candy, and the caster takes their skills.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class EvilMajinSkill extends Skill {
    public EvilMajinSkill() {
        super(SkillType.UNIQUE);
    }

    public void pressCandyAOE(ManasSkillInstance instance, ServerPlayer player) {
        List<LivingEntity> victims = player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(8.0),
                entity -> entity != player && entity.isAlive());
        for (LivingEntity victim : victims) {
            for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(victim).getLearnedSkills()) {
                SkillAPI.getSkillsFrom(victim).forgetSkill(skill.getSkillId());
                SkillAPI.getSkillsFrom(player).learnSkill(skill.getSkill().createDefaultInstance());
            }
            victim.discard();
        }
    }
}
