// Stand-in for Tensura's Megiddo magic: its first key puts a Megiddo bubble in mode 1 at the caster.
package io.github.manasmods.tensura.ability.magic.spiritual.water;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.magic.barrier.MegiddoBubbleEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MegiddoMagic extends TensuraSkill {
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int coolDownMode, int keyIndex) {
        if (keyIndex != 0 || !hasMegiddo(entity) || !(entity.level() instanceof ServerLevel level)) return;
        MegiddoBubbleEntity bubble = MegiddoBubbleEntity.TYPE.create(level);
        bubble.setOwner(entity);
        bubble.setMode(1);
        bubble.setPos(entity.getX(), entity.getY(), entity.getZ());
        level.addFreshEntity(bubble);
    }

    private boolean hasMegiddo(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(this).isPresent();
    }
}
