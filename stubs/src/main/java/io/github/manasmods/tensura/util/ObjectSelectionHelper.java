// Stand-in for Tensura's target selection: the living entity an ability is aimed at.
package io.github.manasmods.tensura.util;

import net.minecraft.world.entity.LivingEntity;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {
    }

    /** The nearest other living entity within range, as the stand-in has no look direction; null when none. */
    public static LivingEntity getTargetingEntity(LivingEntity entity, double range, boolean throughWalls) {
        LivingEntity nearest = null;
        for (LivingEntity other : entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(range),
                living -> living != entity && living.isAlive())) {
            if (other.distanceToSqr(entity) <= range * range && (nearest == null || other.distanceToSqr(entity) < nearest.distanceToSqr(entity))) {
                nearest = other;
            }
        }
        return nearest;
    }
}
