/*
 * Wraps LivingEntity.hurt so that hits DragonRules.elemental accepts still deal damage but leave
 * invulnerableTime and lastHurt as they were. For example, if a vanilla hit sets invulnerableTime
 * to 20, it is put back to 0 afterwards. A following sword hit then lands in full instead of being
 * cut by the damage window.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class MixinDragonElementalCooldown {

    @Shadow protected float lastHurt;

    @WrapMethod(method = "hurt", remap = false)
    private boolean dragonBalance$preserveCombatWindow(DamageSource source, float amount,
                                                       Operation<Boolean> hurt) {
        if (!DragonRules.elemental(source)) {
            return hurt.call(source, amount);
        }

        // Elemental hits must not consume the invulnerability window of other attacks
        LivingEntity living = (LivingEntity) (Object) this;
        int invulnerabilityTicks = living.invulnerableTime;
        float previousHurt = lastHurt;

        // The restore sits in finally, so the saved values come back even if hurt throws.
        try {
            return hurt.call(source, amount);
        } finally {
            living.invulnerableTime = invulnerabilityTicks;
            lastHurt = previousHurt;
        }
    }
}
