// Stand-in for ManasCore's skill storage: the skills an entity has learned, by id.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.Skills;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class SkillStorage implements Skills {
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    private boolean dirty;

    @Override
    public Collection<ManasSkillInstance> getLearnedSkills() {
        return List.copyOf(skills.values());
    }

    @Override
    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) {
        return Optional.ofNullable(skills.get(id));
    }

    @Override
    public boolean learnSkill(ManasSkillInstance instance) {
        return skills.putIfAbsent(instance.getSkillId(), instance) == null;
    }

    @Override
    public void forgetSkill(ResourceLocation id) {
        skills.remove(id);
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
