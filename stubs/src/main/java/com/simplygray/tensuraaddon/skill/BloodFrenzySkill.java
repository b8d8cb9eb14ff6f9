// Stand-in for Tensura Addon's Blood Frenzy: while it is on, every player tick pays its aura upkeep
// of 40; a player out of aura drops out of the frenzy.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class BloodFrenzySkill extends ManasSkill {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("ascension", "blood_frenzy");

    public static void tickPlayer(ServerPlayer player) {
        ManasSkillInstance frenzy = SkillAPI.getSkillsFrom(player).getSkill(ID).orElse(null);
        if (frenzy == null || !frenzy.isToggled()) return;
        if (EnergyHelper.isOutOfAuraConsuming(player, 40.0) > 0.0) frenzy.setToggled(false);
    }
}
