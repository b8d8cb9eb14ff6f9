// Stand-in for Tensura Addon's Timeless Mage: held, Zoltraak strikes the aimed target each tick,
// with no cost.
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class TimelessMageSkill {
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int ticks, int type) {
        if (entity instanceof ServerPlayer player) tickZoltraakDamage(player, instance);
        return true;
    }

    public void tickZoltraakDamage(ServerPlayer player, ManasSkillInstance instance) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 30.0, false);
        if (target != null) target.hurt(player.damageSources().magic(), 4.0F);
    }
}
