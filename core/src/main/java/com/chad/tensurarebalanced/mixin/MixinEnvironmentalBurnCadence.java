/*
 * Replaces the literal 20 in Entity.baseTick with the value EnvironmentalDamage.burnInterval
 * returns for this entity, given that original value, so the burn cadence can vary per entity.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.environment.EnvironmentalDamage;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = Entity.class, remap = false)
public abstract class MixinEnvironmentalBurnCadence {

    @ModifyConstant(method = "baseTick", constant = @Constant(intValue = 20), remap = false)
    private int tensuraRebalanced$ordinaryBurnInterval(int original) {
        return EnvironmentalDamage.burnInterval((Entity) (Object) this, original);
    }
}
