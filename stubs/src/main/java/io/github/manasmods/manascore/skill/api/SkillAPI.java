// Stand-in for ManasCore's skill API: the skill registry and each entity's storage.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class SkillAPI {
    private static final Registry<ManasSkill> SKILLS = BuiltInRegistries.registry(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills")));
    private static final Map<Entity, SkillStorage> STORAGES = new WeakHashMap<>();

    private SkillAPI() {
    }

    public static Registry<ManasSkill> getSkillRegistry() {
        return SKILLS;
    }

    public static synchronized SkillStorage getSkillsFrom(Entity entity) {
        return STORAGES.computeIfAbsent(entity, SkillStorage::new);
    }
}
