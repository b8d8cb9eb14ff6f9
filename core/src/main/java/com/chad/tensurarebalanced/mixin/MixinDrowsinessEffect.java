package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.effect.debuff.DrowsinessEffect;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Gates the drowsiness effect's damage tick (config-gated by {@link GatesConfig}).
 *
 * <p>When enabled, the tick is skipped if a living attacker is required to
 * out-EP the victim and does not, and the tick damage is capped at
 * {@code drowsinessFraction} of the victim's max health.</p>
 */
@Mixin(value = DrowsinessEffect.class, remap = false)
public abstract class MixinDrowsinessEffect {

    @WrapOperation(
            method = "applyEffectTick(Lnet/minecraft/world/entity/LivingEntity;I)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false)
    private boolean tensuraRebalanced$gateLethalTick(LivingEntity victim, DamageSource source, float vanillaAmount,
                                                     Operation<Boolean> original) {
        // When disabled, the tick deals the original amount with no EP check or cap.
        if (!GatesConfig.drowsinessEnabled) {
            return original.call(victim, source, vanillaAmount);
        }
        // Only a living source entity counts. Without one the EP check is skipped and only the cap
        // applies.
        LivingEntity attacker = source.getEntity() instanceof LivingEntity living ? living : null;
        if (GatesConfig.drowsinessRequireWeakerTarget && attacker != null
                && !GateHelper.targetWithinEp(attacker, victim, 1.0)) {
            // Returning false skips the hurt call entirely, so this tick deals no damage. The EP
            // check uses a fixed ratio of 1.0.
            return false;
        }
        // Example: a victim with 20 max health and a fraction of 0.1 takes at most 2 per tick.
        float cap = victim.getMaxHealth() * GatesConfig.drowsinessFraction;
        return original.call(victim, source, Math.min(vanillaAmount, cap));
    }
}
