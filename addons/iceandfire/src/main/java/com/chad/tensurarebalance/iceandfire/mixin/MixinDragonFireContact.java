/*
 * Handles contact with fire blocks. On the server, DragonHazards is asked which dragon owns the
 * fire at the position. For owned fire, living entities that are not allowed, or positions where
 * fire is not allowed, get no contact at all. Otherwise vanilla entityInside runs inside the
 * owner's scope and the burn is recorded. Inside that scope, the vanilla fire hurt is replaced by
 * DragonRules.hit with 0. Unowned fire clears any dragon burn record first.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonHazards;
import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = BaseFireBlock.class, remap = false)
public abstract class MixinDragonFireContact {

    @WrapMethod(method = "entityInside", remap = false)
    private void dragonBalance$contact(BlockState state, Level level, BlockPos position, Entity entity,
                                       Operation<Void> entityInside) {
        // Client levels give a null origin, so on the client every fire is handled as unowned.
        DragonOrigin origin = level instanceof ServerLevel serverLevel
                ? DragonHazards.get(serverLevel).at(serverLevel, position)
                : null;

        // Only living entities are gated. Non-living entities in owned fire still get vanilla
        // contact.
        if (origin != null && entity instanceof LivingEntity living
                && (!DragonRules.allowed(origin, living)
                || !DragonRules.fireAllowed((ServerLevel) level, position))) {
            return;
        }

        if (origin == null) {
            // Fire that no dragon owns clears any dragon burn record, so the record stops
            // suppressing ordinary fire damage.
            DragonRules.clearBurn(entity);
        }
        try (var scope = DragonRules.scope(origin)) {
            entityInside.call(state, level, position, entity);
            if (origin != null) {
                // The burn is recorded after vanilla contact, so it reflects the origin even after
                // any ignition that entityInside caused.
                DragonRules.burn(entity, origin);
            }
        }
    }

    @WrapOperation(
            method = "entityInside",
            remap = false,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            )
    )
    private boolean dragonBalance$fireDamage(Entity entity, DamageSource source, float amount,
                                             Operation<Boolean> hurt) {
        if (DragonRules.context() != null && entity instanceof LivingEntity living) {
            // 0 is the element argument used for fire contact. The call returns true as though the
            // hurt had landed.
            DragonRules.hit(living, DragonRules.context(), 0);
            return true;
        }
        return hurt.call(entity, source, amount);
    }
}
