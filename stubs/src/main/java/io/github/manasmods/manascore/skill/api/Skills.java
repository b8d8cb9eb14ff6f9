// Stand-in for ManasCore's skill storage API of an entity.
package io.github.manasmods.manascore.skill.api;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Skills {
    Collection<ManasSkillInstance> getLearnedSkills();

    Optional<ManasSkillInstance> getSkill(ResourceLocation id);

    default Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return getSkill(skill.getRegistryName());
    }

    boolean learnSkill(ManasSkillInstance instance);

    void forgetSkill(ResourceLocation id);

    default void forgetSkill(ManasSkill skill) {
        forgetSkill(skill.getRegistryName());
    }

    void markDirty();
}
