package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.Skills;

import net.minecraft.resources.ResourceLocation;

/**
 * The learn gate for retired skills ({@link RetiredSkills}): a retired skill is not newly learned,
 * whatever grants it. Someone who already holds it keeps it, so a grant of a skill already in the
 * storage passes. Switched with the other retired-skill guards (antiskill.toml
 * {@code retired_skills.guards}).
 */
public final class RetiredLearnGate {

    private RetiredLearnGate() {
    }

    /** Whether learning {@code instance} into {@code storage} is refused. */
    public static boolean refuses(Skills storage, ManasSkillInstance instance) {
        if (!AntiSkillConfig.retiredSkillGuards()) return false;
        ResourceLocation id = instance.getSkillId();
        return RetiredSkills.isRetired(id) && storage.getSkill(id).isEmpty();
    }
}
