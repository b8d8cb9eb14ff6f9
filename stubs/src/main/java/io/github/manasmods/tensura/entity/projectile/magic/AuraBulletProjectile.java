// Stand-in for Tensura's aura bullet: a projectile with the damage it deals.
package io.github.manasmods.tensura.entity.projectile.magic;

import io.github.manasmods.tensura.registry.entity.TensuraEntityTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AuraBulletProjectile extends Entity {
    private float damage;

    public AuraBulletProjectile(EntityType<? extends AuraBulletProjectile> type, Level level) {
        super(type, level);
    }

    public AuraBulletProjectile(Level level, LivingEntity owner) {
        this(TensuraEntityTypes.AURA_BULLET.get(), level);
        setPos(owner.getX(), owner.getEyePosition().y(), owner.getZ());
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }
}
