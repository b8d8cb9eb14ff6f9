/*
 * Replaces the magicAttack call in the ball entity's tick with MahouDamage.magicHit, tagged with
 * Element.DARKNESS. The ball itself is passed as the direct entity. require = 1 makes mixin
 * application fail if that call is not found.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import com.chad.tensurarebalanced.mahou.MahouDamage;
import com.chad.tensurarebalanced.mahou.MahouDamage.Element;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "stepsword.mahoutsukai.entity.MorganBallEntity", remap = false)
public abstract class MixinMahouMorgan {
    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lstepsword/mahoutsukai/util/EffectUtil;magicAttack(Lnet/minecraft/world/entity/LivingEntity;FLnet/minecraft/world/entity/LivingEntity;)V"
            ),
            require = 1
    )
    private void tensuraRebalanced$typed(LivingEntity target, float damage, LivingEntity attacker) {
        // Target, damage and attacker pass through unchanged, and only the element and direct
        // entity are added.
        MahouDamage.magicHit(target, damage, attacker, (Entity) (Object) this, Element.DARKNESS);
    }
}
