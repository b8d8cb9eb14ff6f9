// Stand-in for TR Nightmare's Skill Storage (util.* layout): the ability.* layout's.
package com.github.hvnbael.trnightmare.util;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import static com.github.hvnbael.trnightmare.ability.skill.extra.SkillStorageHelper.free;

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
}
