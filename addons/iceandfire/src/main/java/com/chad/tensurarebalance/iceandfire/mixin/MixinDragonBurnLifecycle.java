/*
 * Tracks which dragon owns an entity's burning, using the scope that DragonRules.context()
 * exposes. Ignition outside any scope, or fire ticks set to zero or below, clears the record.
 * Ignition inside a scope records the scoped dragon as the owner. While a burn is attributed, the
 * ON_FIRE damage that baseTick deals to living entities is suppressed. Lightning that hits inside
 * a scope is sent to DragonRules.hit instead of the normal hurt.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Entity.class, remap = false)
public abstract class MixinDragonBurnLifecycle {

    @Inject(
            method = "igniteForTicks",
            at = @At("HEAD"),
            remap = false
    )
    private void dragonBalance$newIgnition(int ticks, CallbackInfo callback) {
        // Runs at HEAD, so an ignition that does not come from a dragon drops any earlier dragon
        // ownership before the new fire is set.
        if (DragonRules.context() == null) {
            DragonRules.clearBurn((Entity) (Object) this);
        }
    }

    @Inject(
            method = "igniteForTicks",
            at = @At("TAIL"),
            remap = false
    )
    private void dragonBalance$ownedIgnition(int ticks, CallbackInfo callback) {
        // Runs at TAIL, so the owner is recorded after the ignition has finished its own work.
        if (DragonRules.context() != null) {
            DragonRules.burn((Entity) (Object) this, DragonRules.context());
        }
    }

    @Inject(
            method = "setRemainingFireTicks",
            at = @At("TAIL"),
            remap = false
    )
    private void dragonBalance$extinguish(int ticks, CallbackInfo callback) {
        // Any call with zero or fewer ticks counts as putting the fire out. This includes the
        // calls the engine makes itself.
        if (ticks <= 0) {
            DragonRules.clearBurn((Entity) (Object) this);
        }
    }

    @WrapOperation(
            method = "baseTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            ),
            remap = false
    )
    private boolean dragonBalance$replaceOrdinaryBurn(Entity self, DamageSource source, float amount,
                                                      Operation<Boolean> hurt) {
        // The hurt is skipped only if all three hold: the entity is living, the damage is ON_FIRE,
        // and DragonRules still attributes the burn. Anything else, such as non-living entities,
        // goes through vanilla.
        boolean ordinary = self instanceof LivingEntity
                && source.is(DamageTypes.ON_FIRE)
                && DragonRules.attributedBurn(self);
        // Returning false reports that the tick damage did not land.
        return ordinary ? false : hurt.call(self, source, amount);
    }

    @WrapOperation(
            method = "thunderHit",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            ),
            remap = false
    )
    private boolean dragonBalance$ownedLightning(Entity self, DamageSource source, float amount,
                                                 Operation<Boolean> hurt) {
        if (DragonRules.context() != null && self instanceof LivingEntity living) {
            // The third argument is 2 here, where it is 0 for fire contact and 1 on ice spikes.
            // The call returns true as though the vanilla hurt had landed.
            DragonRules.hit(living, DragonRules.context(), 2);
            return true;
        }
        return hurt.call(self, source, amount);
    }
}
