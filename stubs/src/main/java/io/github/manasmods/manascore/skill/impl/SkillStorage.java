// Stand-in for ManasCore's skill storage: the skills an entity has learned, by id.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.Skills;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class SkillStorage implements Skills {
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    private boolean dirty;
    private final Entity owner;

    public SkillStorage(Entity owner) {
        this.owner = owner;
    }

    /** The entity whose skills these are. */
    public LivingEntity getOwner() {
        return owner instanceof LivingEntity living ? living : null;
    }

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
        if (skills.putIfAbsent(instance.getSkillId(), instance) != null) return false;
        instance.setOwningStorage(this);
        return true;
    }

    @Override
    public void forgetSkill(ResourceLocation id) {
        skills.remove(id);
    }

    /** Forgets the skill; the message, if any, would tell the owner. */
    public void forgetSkill(ResourceLocation id, MutableComponent message) {
        forgetSkill(id);
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
