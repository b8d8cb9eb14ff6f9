// Stand-in for Tensura's ranged barrier.
package io.github.manasmods.tensura.entity.magic.barrier;

import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class RangedBarrierEntity extends Entity {
    public RangedBarrierEntity(EntityType<? extends RangedBarrierEntity> type, Level level) {
        super(type, level);
    }

    /** Whether the entity breaks a barrier at once: it does with Anti-Skill in a slot. */
    public static boolean shouldInstaBreak(LivingEntity entity, Entity attacker) {
        return UniqueSkills.ANTI_SKILL.get().isInSlot(entity);
    }
}
