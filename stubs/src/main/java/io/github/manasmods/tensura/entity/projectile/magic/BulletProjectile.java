// Stand-in for Tensura's bullet: a projectile with the damage it deals.
package io.github.manasmods.tensura.entity.projectile.magic;

import io.github.manasmods.tensura.registry.entity.TensuraEntityTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BulletProjectile extends Entity {
    private float damage;

    public BulletProjectile(EntityType<? extends BulletProjectile> type, Level level) {
        super(type, level);
    }

    public BulletProjectile(Level level, LivingEntity owner) {
        this(TensuraEntityTypes.BULLET.get(), level);
        setPos(owner.getX(), owner.getEyePosition().y(), owner.getZ());
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }
}
