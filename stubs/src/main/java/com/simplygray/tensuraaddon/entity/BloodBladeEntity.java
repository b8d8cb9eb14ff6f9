// Stand-in for Tensura Addon's blood blade: the projectile Blood Blade fires.
package com.simplygray.tensuraaddon.entity;

import io.github.manasmods.tensura.entity.TensuraProjectile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class BloodBladeEntity extends TensuraProjectile {
    public static final EntityType<BloodBladeEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "blood_blade"), new EntityType<>(BloodBladeEntity::new, MobCategory.MISC));

    public BloodBladeEntity(EntityType<? extends BloodBladeEntity> type, Level level) {
        super(type, level);
    }
}
