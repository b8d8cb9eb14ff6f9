// Stand-in for Tensura's Blood Mist: a cloud that drains what it covers, one hit per interval.
package io.github.manasmods.tensura.entity.magic.field.cloud;

import io.github.manasmods.tensura.race.RaceUtils;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BloodMistCloud extends Entity {
    private int tickEachHit;

    public BloodMistCloud(EntityType<?> type, Level level) {
        super(type, level);
        setTickEachHit(2);
    }

    public int getTickEachHit() {
        return tickEachHit;
    }

    public void setTickEachHit(int ticks) {
        tickEachHit = ticks;
    }

    /** The mist drains living things with blood. */
    public boolean canHitEntity(Entity entity) {
        if (RaceUtils.isBloodless(entity)) return false;
        return entity instanceof LivingEntity living && living.isAlive();
    }
}
