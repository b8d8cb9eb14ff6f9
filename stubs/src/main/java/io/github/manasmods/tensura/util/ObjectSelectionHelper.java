// Stand-in for Tensura's target selection: the living entity a caster aims at, here the nearest
// other living entity within range.
package io.github.manasmods.tensura.util;

import net.minecraft.world.entity.LivingEntity;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {
    }

    public static LivingEntity getTargetingEntity(LivingEntity caster, double range, boolean includeAllies) {
        LivingEntity nearest = null;
        double best = range * range;
        for (LivingEntity entity : caster.level().getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(range), LivingEntity::isAlive)) {
            double distance = entity.position().distanceToSqr(caster.position());
            if (entity == caster || distance > best || (!includeAllies && caster.isAlliedTo(entity))) continue;
            nearest = entity;
            best = distance;
        }
        return nearest;
    }
}
