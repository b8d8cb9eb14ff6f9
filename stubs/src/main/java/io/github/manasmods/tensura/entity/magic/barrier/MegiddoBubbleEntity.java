// Stand-in for Tensura's Megiddo bubble: in mode 1 it burns every living entity around it but its
// owner each tick; shouldTarget is its choice of a single target.
package io.github.manasmods.tensura.entity.magic.barrier;

import io.github.manasmods.tensura.entity.TensuraProjectile;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class MegiddoBubbleEntity extends TensuraProjectile {
    public static final EntityType<MegiddoBubbleEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("tensura", "megiddo_bubble"), new EntityType<>(MegiddoBubbleEntity::new, MobCategory.MISC));

    public MegiddoBubbleEntity(EntityType<? extends MegiddoBubbleEntity> type, Level level) {
        super(type, level);
    }

    public boolean shouldTarget(LivingEntity entity) {
        return entity.isAlive() && entity != getOwner();
    }

    @Override
    public void tick() {
        super.tick();
        if (getMode() != 1) return;
        List<LivingEntity> burnt = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(8.0), LivingEntity::isAlive);
        for (LivingEntity entity : burnt) {
            if (entity != getOwner()) entity.hurt(damageSources().magic(), 10.0F);
        }
    }
}
