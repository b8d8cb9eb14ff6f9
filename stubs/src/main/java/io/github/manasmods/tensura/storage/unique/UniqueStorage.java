// Stand-in for Tensura's world storage of unique skills: each unique and its owner.
package io.github.manasmods.tensura.storage.unique;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class UniqueStorage {
    private final Map<ResourceLocation, UUID> skills = new HashMap<>();

    public boolean hasSkill(ResourceLocation id) {
        return skills.containsKey(id);
    }

    public UUID getOwner(ResourceLocation id) {
        return skills.get(id);
    }

    public void addSkill(ResourceLocation id, UUID owner) {
        skills.put(id, owner);
    }

    public void removeSkill(ResourceLocation id) {
        skills.remove(id);
    }

    public Map<ResourceLocation, UUID> getSkillMap() {
        return skills;
    }
}
