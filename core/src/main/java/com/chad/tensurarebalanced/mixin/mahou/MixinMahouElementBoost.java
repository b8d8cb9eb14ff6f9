/*
 * Takes over Tensura's elemental boost step for MahouDamage sources. All other sources still go
 * through the original applyElementalBoost.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import com.chad.tensurarebalanced.mahou.MahouDamage;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.handler.DamagingHandler;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DamagingHandler.class, remap = false)
public abstract class MixinMahouElementBoost {
    @Inject(method = "applyElementalBoost", at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$boost(
            DamageSource source,
            Changeable<Float> amount,
            CallbackInfo callback
    ) {
        if (source instanceof MahouDamage mahou) {
            // The amount is multiplied by the attacker's value of the source's boost attribute.
            // For example, 10 damage with a value of 1.5 becomes 15. Without a living attacker or
            // a boost attribute, the amount stays unchanged.
            if (source.getEntity() instanceof LivingEntity entity && mahou.boost() != null) {
                amount.set(amount.get() * (float) entity.getAttributeValue(mahou.boost()));
            }
            // The cancel happens even when nothing was multiplied, so the original boost never
            // also applies to a MahouDamage source.
            callback.cancel();
        }
    }
}
