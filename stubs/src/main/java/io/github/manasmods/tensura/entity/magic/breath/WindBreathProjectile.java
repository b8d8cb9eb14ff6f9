// Stand-in for Tensura's wind breath: what it hits is hurt and pushed away from it.
package io.github.manasmods.tensura.entity.magic.breath;

import io.github.manasmods.tensura.ability.SkillHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WindBreathProjectile extends BreathEntity {
    public WindBreathProjectile(EntityType<? extends WindBreathProjectile> type, Level level) {
        super(type, level);
    }

    public void hitEntity(Entity target) {
        target.hurt(damageSources().magic(), getDamage());
        SkillHelper.pushBackFromPos(blockPosition(), target, getOwner(), getSkill(), 0.5F, 0.3D);
    }
}
