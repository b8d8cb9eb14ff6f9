// Stand-in for ManasCore's skill API.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;

public final class SkillAPI {
    private static final Registry<ManasSkill> SKILLS = new MappedRegistry<>();

    private SkillAPI() {
    }

    public static Registry<ManasSkill> getSkillRegistry() {
        return SKILLS;
    }
}
