package com.chad.tensurarebalanced.supersede;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Reads the supersede edges against what one entity holds. A skill is superseded for an entity
 * once that entity owns one of the skills listed as taking its place.
 */
public final class SupersedeRules {

    private SupersedeRules() {
    }

    public static boolean isSuperseded(LivingEntity viewer, ResourceLocation skill) {
        return activeSuccessor(viewer, skill) != null;
    }

    /**
     * The first successor, in the order the edges list them, that the viewer owns; null when
     * there is none or no viewer. Owned means learned: an instance with negative mastery is still
     * being learned and takes nobody's place. Only direct edges count.
     */
    public static ManasSkillInstance activeSuccessor(LivingEntity viewer, ResourceLocation skill) {
        if (viewer == null || skill == null) return null;
        List<ResourceLocation> successors = SupersedeData.forward().get(skill);
        if (successors == null) return null;
        var storage = SkillAPI.getSkillsFrom(viewer);
        for (ResourceLocation successor : successors) {
            ManasSkillInstance held = storage.getSkill(successor).orElse(null);
            if (held != null && held.getMastery() >= 0) return held;
        }
        return null;
    }
}
