// Stand-in for TR Nightmare's Nuclear Flame projectile: it explodes with its set radius.
package com.github.hvnbael.trnightmare.main.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class NuclearFlameProjectile extends Entity {
    public static final EntityType<NuclearFlameProjectile> TYPE = new EntityType<>(NuclearFlameProjectile::new, MobCategory.MISC);

    private float explosionRadius;

    public NuclearFlameProjectile(EntityType<? extends NuclearFlameProjectile> type, Level level) {
        super(type, level);
    }

    public float getExplosionRadius() {
        return explosionRadius;
    }

    public void setExplosionRadius(float radius) {
        explosionRadius = radius;
    }
}
