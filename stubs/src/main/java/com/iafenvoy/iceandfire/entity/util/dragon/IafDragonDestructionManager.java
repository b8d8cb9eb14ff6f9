// Stand-in for Ice and Fire's dragon destruction: where a breath lands, fire or ice spikes fill the
// block (a lightning dragon calls a bolt) and the living entities around are hurt by the dragon's
// element and afflicted by it (fire sets alight, ice freezes); a charge explodes.
package com.iafenvoy.iceandfire.entity.util.dragon;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.entity.util.BlockLaunchExplosion;
import com.iafenvoy.iceandfire.registry.IafBlocks;
import com.iafenvoy.iceandfire.registry.IafMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class IafDragonDestructionManager {
    private static final String[] ELEMENTS = {"dragon_fire", "dragon_ice", "dragon_lightning"};

    private IafDragonDestructionManager() {
    }

    public static void destroyAreaBreath(Level level, BlockPos pos, DragonBaseEntity dragon) {
        int element = element(dragon);
        if (element == 2) {
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
            bolt.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level.addFreshEntity(bolt);
        } else if (level.getBlockState(pos).isAir()) {
            level.setBlock(pos, (element == 0 ? Blocks.FIRE : IafBlocks.DRAGON_ICE_SPIKES).defaultBlockState(), 3);
        }
        AABB area = new AABB(pos.getX() - 1, pos.getY() - 1, pos.getZ() - 1, pos.getX() + 2, pos.getY() + 2, pos.getZ() + 2);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area, living -> living != dragon)) {
            living.hurt(getDamageSource(dragon), 2.0F);
            applyDragonEffect(living, dragon, 100);
        }
    }

    public static void destroyAreaCharge(Level level, BlockPos pos, DragonBaseEntity dragon) {
        new BlockLaunchExplosion(level, dragon, elementSource(dragon), pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 2.0F).explode();
    }

    public static DamageSource getDamageSource(DragonBaseEntity dragon) {
        return elementSource(dragon);
    }

    public static void applyDragonEffect(LivingEntity living, DragonBaseEntity dragon, int duration) {
        int element = element(dragon);
        if (element == 0) living.igniteForTicks(duration);
        else if (element == 1) living.addEffect(new MobEffectInstance(IafMobEffects.FROZEN, duration));
    }

    /** Ice and Fire's own damage type of the dragon's element. */
    private static DamageSource elementSource(DragonBaseEntity dragon) {
        return dragon.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("iceandfire", ELEMENTS[element(dragon)])), dragon, dragon);
    }

    private static int element(DragonBaseEntity dragon) {
        String type = BuiltInRegistries.ENTITY_TYPE.getKey(dragon.getType()).getPath();
        return type.equals("ice_dragon") ? 1 : type.equals("lightning_dragon") ? 2 : 0;
    }
}
