// Stand-in for More Skills' King's Battle (Arthur): while held, every living entity around the
// user but the user takes a hit.
package com.github.wal_bos.moreskills.handler.arthur;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class ArthurKingsBattleHandler {
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyIndex) {
        if (!(entity.level() instanceof ServerLevel level)) return false;
        List<LivingEntity> inBattle = level.getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(16.0));
        for (LivingEntity other : inBattle) {
            if (other != entity) other.hurt(entity.damageSources().generic(), 4.0F);
        }
        return true;
    }
}
