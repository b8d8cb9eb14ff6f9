// Stand-in for Tensura's target selection: the entity a user aims at.
package io.github.manasmods.tensura.util;

import java.util.Comparator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {
    }

    /**
     * The nearest other living entity within range: the stand-in has no facing. It has no blocks
     * either, so seeing through them changes nothing.
     */
    public static LivingEntity getTargetingEntity(LivingEntity user, double range, boolean throughBlocks) {
        return user.level().getEntitiesOfClass(LivingEntity.class, user.getBoundingBox().inflate(range),
                        other -> other != user && other.isAlive() && other.distanceToSqr(user) <= range * range)
                .stream().min(Comparator.comparingDouble(other -> other.distanceToSqr(user))).orElse(null);
    }

    /** The nearest other entity of the class within range; the stand-in aims without facing or blocks. */
    public static Entity getTargetingEntity(Class<? extends Entity> type, LivingEntity user, double range, double offset, boolean checkSight) {
        return user.level().getEntitiesOfClass(type, user.getBoundingBox().inflate(range),
                        other -> other != user && other.isAlive() && other.distanceToSqr(user) <= range * range)
                .stream().min(Comparator.comparingDouble(other -> other.distanceToSqr(user))).orElse(null);
    }
}
