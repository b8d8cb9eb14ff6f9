/*
 * Replaces the magicAttack call in the entity's onHit with MahouDamage.magicHit, tagged with
 * Element.DARKNESS. The entity itself is passed as the direct entity. require = 1 makes mixin
 * application fail if that call cannot be found.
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
@Mixin(targets = "stepsword.mahoutsukai.entity.mahoujin.GandrEntity", remap = false)
public abstract class MixinMahouGandr {
    @Redirect(
            method = "onHit",
            at = @At(
                    value = "INVOKE",
                    target = "Lstepsword/mahoutsukai/util/EffectUtil;magicAttack(Lnet/minecraft/world/entity/LivingEntity;FLnet/minecraft/world/entity/LivingEntity;)V"
            ),
            require = 1
    )
    private void tensuraRebalanced$typed(LivingEntity target, float damage, LivingEntity attacker) {
        // Target, damage and attacker are passed through unchanged, and only the element and
        // direct entity are added.
        MahouDamage.magicHit(target, damage, attacker, (Entity) (Object) this, Element.DARKNESS);
    }
}
