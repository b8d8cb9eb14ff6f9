// Stand-in for TR Nightmare's True Dragon Possession: the possessor moves into the body, which
// leaves the world.
package com.github.hvnbael.trnightmare.main.intrinsics;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DragonPossessionSkill extends Skill {
    public DragonPossessionSkill() {
        super(SkillType.INTRINSIC);
    }

    public static void possess(ManasSkillInstance instance, Player player, IExistence existence, LivingEntity target) {
        player.setPos(target.getX(), target.getY(), target.getZ());
        player.setHealth(target.getHealth());
        target.discard();
    }
}
