// Stand-in for More Skills' Naberius: captures an entity's skill list, restores a stored archive
// onto an entity, and copies the skills of archives onto an entity in a fusion.
package com.github.wal_bos.moreskills.ability.skill.shades;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class NaberiusSkill extends Skill {
    public NaberiusSkill() {
        super(SkillType.UNIQUE);
    }

    public ListTag captureSkillList(LivingEntity entity) {
        ListTag skills = new ListTag();
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            skills.add(StringTag.valueOf(instance.getSkillId().toString()));
        }
        return skills;
    }

    /** Grants the archive's skills the entity lacks; returns how many. */
    public int applyStoredSkillsToEntity(LivingEntity entity, CompoundTag archive) {
        return learn(entity, archive.getList("skills", Tag.TAG_STRING));
    }

    public int copyArchivedSkillsToEntity(ServerPlayer player, LivingEntity entity, ListTag archives) {
        int learned = 0;
        for (int i = 0; i < archives.size(); i++) learned += learn(entity, archives.getCompound(i).getList("skills", Tag.TAG_STRING));
        return learned;
    }

    private static int learn(LivingEntity entity, ListTag skills) {
        int learned = 0;
        for (int i = 0; i < skills.size(); i++) {
            ManasSkill skill = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(skills.getString(i)));
            if (skill != null && SkillAPI.getSkillsFrom(entity).learnSkill(skill.createDefaultInstance())) learned++;
        }
        return learned;
    }
}
