// Stand-in for Ice and Fire's entity types: the three dragons.
package com.iafenvoy.iceandfire.registry;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class IafEntities {
    public static final EntityType<DragonBaseEntity> FIRE_DRAGON = register("fire_dragon");
    public static final EntityType<DragonBaseEntity> ICE_DRAGON = register("ice_dragon");
    public static final EntityType<DragonBaseEntity> LIGHTNING_DRAGON = register("lightning_dragon");

    private IafEntities() {
    }

    private static EntityType<DragonBaseEntity> register(String name) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("iceandfire", name),
                new EntityType<>(DragonBaseEntity::new, MobCategory.CREATURE));
    }
}
