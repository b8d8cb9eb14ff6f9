// Stand-in for Tensura's wind sphere: a projectile that knocks back what it hits.
package io.github.manasmods.tensura.entity.projectile.magic;

import io.github.manasmods.tensura.registry.entity.TensuraEntityTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WindSphereProjectile extends Entity {
    private float knockForce;

    public WindSphereProjectile(EntityType<? extends WindSphereProjectile> type, Level level) {
        super(type, level);
    }

    public WindSphereProjectile(Level level, LivingEntity owner) {
        this(TensuraEntityTypes.WIND_SPHERE.get(), level);
        setPos(owner.getX(), owner.getEyePosition().y(), owner.getZ());
    }

    public float getKnockForce() {
        return knockForce;
    }

    public void setKnockForce(float knockForce) {
        this.knockForce = knockForce;
    }
}
