/*
 * Wraps the hurt call inside genericAttack so the damage is credited to the attacker as
 * MAGIC-element MahouDamage, with the attacker as both direct and causing entity.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import com.chad.tensurarebalanced.mahou.MahouDamage;
import com.chad.tensurarebalanced.mahou.MahouDamage.Element;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "stepsword.mahoutsukai.util.EffectUtil", remap = false)
public abstract class MixinMahouGenericDamage {
    @WrapOperation(
            method = "genericAttack",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            require = 1
    )
    private static boolean tensuraRebalanced$attributed(
            LivingEntity target,
            DamageSource source,
            float amount,
            Operation<Boolean> original,
            @Local(argsOnly = true, ordinal = 1) LivingEntity attacker
    ) {
        // When attacker and target are the same entity, the original source is kept unwrapped.
        // original.call still performs the hurt in both cases, and its result is returned.
        return original.call(
                target,
                attacker == target ? source : MahouDamage.source(source, attacker, attacker, Element.MAGIC),
                amount
        );
    }
}
