/*
 * Wraps the exactHealth call inside BossBalance.apply so that dragons keep a health bonus on top
 * of the exact boss health. Entities that are not Ice and Fire dragons pass straight through. For
 * a dragon, the bonus modifier is taken off, the exact health is applied, and then a permanent 0.5
 * ADD_MULTIPLIED_TOTAL modifier is added back. That multiplies the final maximum by 1.5, so a
 * maximum of 400 becomes 600.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalanced.bossbalance.BossBalance;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = BossBalance.class, remap = false)
public abstract class MixinDragonBossHealth {

    /**
     * Fixed modifier id, so each apply call can find and replace the bonus it added before.
     */
    @Unique private static final ResourceLocation dragonBalance$HEALTH = ResourceLocation.parse("tensura_iaf_rebalanced:dragon_health");

    @WrapOperation(method = "apply", remap = false,
            at = @At(value = "INVOKE",
                    target = "Lcom/chad/tensurarebalanced/bossbalance/BossBalance;exactHealth(Lnet/minecraft/world/entity/LivingEntity;D)V"))
    private static void dragonBalance$compose(LivingEntity entity, double health, Operation<Void> applyHealth) {
        if (!(entity instanceof DragonBaseEntity)) {
            applyHealth.call(entity, health);
            return;
        }

        // Drop the dragon bonus before the exact health is applied, then add it back on top
        AttributeInstance maximum = entity.getAttribute(Attributes.MAX_HEALTH);
        // Removing the bonus first means exactHealth sees the maximum without it, and a repeated
        // apply never stacks a second bonus.
        maximum.removeModifier(dragonBalance$HEALTH);
        applyHealth.call(entity, health);
        maximum.addPermanentModifier(new AttributeModifier(
                dragonBalance$HEALTH,
                0.5D,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }
}
