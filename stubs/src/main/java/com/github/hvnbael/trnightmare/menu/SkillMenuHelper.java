// Stand-in for TR Nightmare's skill menu helper (menu.* layout): recycling a skill refunds
// magicules, partly as max magicules.
package com.github.hvnbael.trnightmare.menu;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;

public final class SkillMenuHelper {
    private SkillMenuHelper() {
    }

    /** The skill is forgotten; its magicules come back, and a tenth of them as max magicules. */
    public static void grantRecycleRefund(ServerPlayer player, ManasSkillInstance instance, double magicules) {
        SkillAPI.getSkillsFrom(player).forgetSkill(instance.getSkillId());
        EnergyHelper.gainMagicule(player, magicules, EnergyHelper.GainType.CURRENT);
        EnergyHelper.gainMagicule(player, magicules * 0.1, EnergyHelper.GainType.MAX);
    }
}
