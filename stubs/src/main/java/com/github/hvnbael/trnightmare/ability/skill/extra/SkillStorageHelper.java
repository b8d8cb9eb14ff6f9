// Stand-in for TR Nightmare's Skill Storage (ability.* layout): a stored skill is learned anew,
// free of its costs, or duplicated at full mastery.
package com.github.hvnbael.trnightmare.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class SkillStorageHelper {
    private SkillStorageHelper() {
    }

    public static boolean createFromStorage(ServerPlayer player, ManasSkillInstance storage, ResourceLocation id) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
        return skill != null && SkillHelper.learnSkill(player, free(skill), 0);
    }

    public static boolean duplicateSkill(ServerPlayer player, ManasSkillInstance storage, ResourceLocation id) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
        return skill != null && SkillHelper.learnSkill(player, free(skill), skill.getMaxMastery());
    }

    /** A new instance that costs neither magicules nor soul energy to use. */
    public static ManasSkillInstance free(ManasSkill skill) {
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.getOrCreateTag().putBoolean("NoMagiculeCost", true);
        instance.getOrCreateTag().putBoolean("NoSoulEnergyCost", true);
        return instance;
    }
}
