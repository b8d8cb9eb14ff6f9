/*
 * Makes a dragon's own tick and breathAttack run inside a DragonRules scope built from that
 * dragon. As a result, every fire, block write and damage hook reached during those calls sees the
 * dragon through DragonRules.context().
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = DragonBaseEntity.class, remap = false)
public abstract class MixinDragonCallContext {

    @WrapMethod(method = "tick()V", remap = false)
    private void dragonBalance$tick(Operation<Void> tick) {
        // Try-with-resources closes the scope even if tick throws, so the dragon context cannot
        // leak into later unrelated calls.
        try (var scope = DragonRules.scope(DragonOrigin.of((DragonBaseEntity) (Object) this))) {
            tick.call();
        }
    }

    @WrapMethod(method = "breathAttack(DDDZ)V", remap = false)
    private void dragonBalance$breath(double x, double y, double z, boolean closeRange,
                                      Operation<Void> breath) {
        try (var scope = DragonRules.scope(DragonOrigin.of((DragonBaseEntity) (Object) this))) {
            breath.call(x, y, z, closeRange);
        }
    }
}
