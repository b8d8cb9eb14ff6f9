/*
 * Runs each lightning bolt tick inside the scope of the origin loaded from the bolt's persistent
 * data under DragonRules.BOLT. This lets the thunderHit and ignition hooks attribute the bolt's
 * strike and fires to that dragon.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.entity.LightningBolt;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = LightningBolt.class, remap = false)
public abstract class MixinDragonLightningContext {

    @WrapMethod(method = "tick", remap = false)
    private void dragonBalance$lightning(Operation<Void> tick) {
        // getCompound gives an empty tag when the key is absent, so unmarked bolts still reach
        // DragonOrigin.load.
        DragonOrigin origin = DragonOrigin.load(
                ((LightningBolt) (Object) this).getPersistentData().getCompound(DragonRules.BOLT)
        );
        try (var scope = DragonRules.scope(origin)) {
            tick.call();
        }
    }
}
