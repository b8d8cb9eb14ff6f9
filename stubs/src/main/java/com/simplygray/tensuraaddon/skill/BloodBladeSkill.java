// Stand-in for Tensura Addon's Blood Blade: each press pays two points of health and fires a blade
// of blood; it has no cooldown of its own.
package com.simplygray.tensuraaddon.skill;

import com.simplygray.tensuraaddon.entity.BloodBladeEntity;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BloodBladeSkill extends ManasSkill {
    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        entity.setHealth(entity.getHealth() - 2.0F);
        shootBlade(instance, entity);
    }

    private void shootBlade(ManasSkillInstance instance, LivingEntity entity) {
        Level level = entity.level();
        BloodBladeEntity blade = BloodBladeEntity.TYPE.create(level);
        blade.setOwner(entity);
        blade.setPos(entity.getX(), entity.getEyePosition().y(), entity.getZ());
        level.addFreshEntity(blade);
    }
}
