// Stand-in for Tensura's entity types, registered in the entity type registry.
package io.github.manasmods.tensura.registry.entity;

import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.entity.magic.breath.WindBreathProjectile;
import io.github.manasmods.tensura.entity.magic.field.cloud.BloodMistCloud;
import io.github.manasmods.tensura.entity.projectile.magic.AuraBulletProjectile;
import io.github.manasmods.tensura.entity.projectile.magic.BulletProjectile;
import io.github.manasmods.tensura.entity.projectile.magic.WindSphereProjectile;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class TensuraEntityTypes {
    public static final Supplier<EntityType<AuraBulletProjectile>> AURA_BULLET = register("aura_bullet", AuraBulletProjectile::new);
    public static final Supplier<EntityType<BulletProjectile>> BULLET = register("bullet", BulletProjectile::new);
    public static final Supplier<EntityType<WindSphereProjectile>> WIND_SPHERE = register("wind_sphere", WindSphereProjectile::new);
    public static final Supplier<EntityType<BloodMistCloud>> BLOOD_MIST = register("blood_mist", BloodMistCloud::new);
    public static final Supplier<EntityType<BreathEntity>> FLAME_BREATH = register("flame_breath", BreathEntity::new);
    public static final Supplier<EntityType<BreathEntity>> WATER_BREATH = register("water_breath", BreathEntity::new);
    public static final Supplier<EntityType<WindBreathProjectile>> WIND_BREATH = register("wind_breath", WindBreathProjectile::new);

    private TensuraEntityTypes() {
    }

    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory) {
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", name),
                new EntityType<>(factory, MobCategory.MISC));
        return () -> type;
    }
}
