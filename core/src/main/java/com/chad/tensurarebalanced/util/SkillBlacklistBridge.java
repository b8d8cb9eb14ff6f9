package com.chad.tensurarebalanced.util;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;

/**
 * Whether a skill is disabled in this game. A skill blacklisted by config, or one whose mod is
 * absent, never reaches the skill registry, so a disabled skill is one the registry lacks.
 */
public final class SkillBlacklistBridge {
    private SkillBlacklistBridge() {}

    public static boolean isDisabled(ResourceLocation id) {
        return !SkillAPI.getSkillRegistry().containsKey(id);
    }
}
