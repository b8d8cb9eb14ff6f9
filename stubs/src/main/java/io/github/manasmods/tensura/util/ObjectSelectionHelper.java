// Stand-in for Tensura's target selection: the living entity an entity aims at within a range; in
// the host, which has no look direction, the nearest other living one.
package io.github.manasmods.tensura.util;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;

public final class ObjectSelectionHelper {
    private ObjectSelectionHelper() {
    }

    public static LivingEntity getTargetingEntity(LivingEntity entity, double range, boolean check) {
        return entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(range),
                        target -> target != entity && target.isAlive() && target.position().distanceToSqr(entity.position()) <= range * range)
                .stream().min(Comparator.comparingDouble(target -> target.position().distanceToSqr(entity.position()))).orElse(null);
    }
}
