/*
 * Types both ways the lightning entity damages targets during tick as LIGHTNING-element
 * MahouDamage, with the entity itself as the direct source. Direct hurt calls are rebuilt through
 * MahouDamage.source, with the shadowed caster as attacker. magicAttack calls go through
 * MahouDamage.magicHit, with the attacker that magicAttack was given.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import com.chad.tensurarebalanced.mahou.MahouDamage;
import com.chad.tensurarebalanced.mahou.MahouDamage.Element;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "stepsword.mahoutsukai.entity.LightningEntity", remap = false)
public abstract class MixinMahouLightning {
    /**
     * Shadowed caster field of the target entity. It is read at each hit, so whatever value it
     * holds then becomes the attacker.
     */
    @Shadow
    public LivingEntity caster;

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            require = 1
    )
    private boolean tensuraRebalanced$focused(LivingEntity target, DamageSource source, float amount) {
        // This redirect replaces the original hurt call. The amount is unchanged, and the boolean
        // result goes back to tick.
        return target.hurt(
                MahouDamage.source(source, (Entity) (Object) this, caster, Element.LIGHTNING),
                amount
        );
    }

    /**
     * This is a second redirect in the same tick method. require = 1 on each makes mixin
     * application fail if either call is missing.
     */
    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lstepsword/mahoutsukai/util/EffectUtil;magicAttack(Lnet/minecraft/world/entity/LivingEntity;FLnet/minecraft/world/entity/LivingEntity;)V"
            ),
            require = 1
    )
    private void tensuraRebalanced$zap(LivingEntity target, float damage, LivingEntity attacker) {
        MahouDamage.magicHit(target, damage, attacker, (Entity) (Object) this, Element.LIGHTNING);
    }
}
