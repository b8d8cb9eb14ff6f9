// Stand-in for Minecraft's explosion: it hurts the entities within twice its radius, less with
// distance.
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public void explode() {
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, area, entity -> entity != source)) {
            double distance = Math.sqrt(entity.position().distanceToSqr(center)) / reach;
            if (distance > 1.0) continue;
            double impact = 1.0 - distance;
            // Full exposure is assumed: unlike Minecraft, blocks in between do not lessen the hit,
            // no blocks break and no knockback follows.
            entity.hurt(damageSource, (float) (int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }
}
