/*
 * Wraps LivingEntity.hurt so rapid environmental damage to server-side players can land during
 * invulnerability frames. Non-players, client-side calls and sources that are not rapid go
 * straight to the original. A rapid source is dropped when EnvironmentalDamage reports an
 * attributed burn or refuses the hit; otherwise it runs with invulnerableTime set to zero.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.environment.EnvironmentalDamage;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class MixinEnvironmentalDamageCooldown {

    @Shadow
    protected float lastHurt;

    @WrapMethod(method = "hurt", remap = false)
    private boolean tensuraRebalanced$environmentalTick(DamageSource source, float amount,
                                                        Operation<Boolean> original) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!(self instanceof Player) || self.level().isClientSide()
                || !EnvironmentalDamage.rapid(source)) {
            return original.call(source, amount);
        }
        if (EnvironmentalDamage.attributedBurn(self, source)) return false;
        if (!EnvironmentalDamage.allowRapidHit(self, source)) return false;

        // Let the rapid hit bypass invulnerability, then restore the previous hurt state.
        int protection = self.invulnerableTime;
        float valueProtection = this.lastHurt;
        self.invulnerableTime = 0;
        try {
            return original.call(source, amount);
        } finally {
            self.invulnerableTime = protection;
            this.lastHurt = valueProtection;
        }
    }
}
