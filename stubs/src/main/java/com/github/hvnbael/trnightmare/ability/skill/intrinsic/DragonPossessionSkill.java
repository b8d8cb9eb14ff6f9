// Stand-in for TR Nightmare's True Dragon Possession (ability.* layout): the main.* layout's.
package com.github.hvnbael.trnightmare.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DragonPossessionSkill extends com.github.hvnbael.trnightmare.main.intrinsics.DragonPossessionSkill {
    public static void possess(ManasSkillInstance instance, Player player, IExistence existence, LivingEntity target) {
        com.github.hvnbael.trnightmare.main.intrinsics.DragonPossessionSkill.possess(instance, player, existence, target);
    }
}
