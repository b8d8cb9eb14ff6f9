package com.chad.tensurarebalanced;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/** Tests share one skill registry per JVM, so a skill another test registered is reused. */
public final class TestSkills {
    private TestSkills() {
    }

    public static ManasSkill skill(String id, ManasSkill skill) {
        ResourceLocation key = ResourceLocation.parse(id);
        return SkillAPI.getSkillRegistry().containsKey(key) ? SkillAPI.getSkillRegistry().get(key)
                : Registry.register(SkillAPI.getSkillRegistry(), key, skill);
    }
}
