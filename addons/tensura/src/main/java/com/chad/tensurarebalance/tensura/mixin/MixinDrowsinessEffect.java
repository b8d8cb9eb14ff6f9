/*
 * Limits the damage that Drowsiness deals on each effect tick by wrapping its hurt call. With the
 * gate enabled, a tick is skipped when the attacker fails the EP check. Otherwise its damage is
 * capped to a fraction of the victim's maximum health.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.effect.debuff.DrowsinessEffect;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = DrowsinessEffect.class, remap = false)
public abstract class MixinDrowsinessEffect {
    @WrapOperation(method = "applyEffectTick(Lnet/minecraft/world/entity/LivingEntity;I)Z", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean tensuraRebalanced$gateLethalTick(LivingEntity victim, DamageSource source, float amount, Operation<Boolean> hurt) {
        if (!GatesConfig.drowsinessEnabled) return hurt.call(victim, source, amount);
        LivingEntity attacker = source.getEntity() instanceof LivingEntity living ? living : null;
        // If the damage source has no living attacker, this check is skipped and only the cap
        // below applies.
        if (GatesConfig.drowsinessRequireWeakerTarget && attacker != null && !GateHelper.targetWithinEp(attacker, victim, 1.0)) {
            return false;
        }
        // Example: a max health of 20 and a fraction of 0.25 give a cap of 5, so a 12-point tick
        // deals 5 and a 3-point tick deals 3.
        float cap = victim.getMaxHealth() * GatesConfig.drowsinessFraction;
        return hurt.call(victim, source, Math.min(amount, cap));
    }
}
