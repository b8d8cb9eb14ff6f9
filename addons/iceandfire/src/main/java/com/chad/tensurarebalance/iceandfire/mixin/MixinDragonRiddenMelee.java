/*
 * Wraps the hurt call in IafDragonLogic.attackTarget. When the dragon itself is the direct entity
 * and Tensura does not class the source as physical, the target is first checked with
 * DragonRules.allowed and the damage is then multiplied by 2.5. For example, 8 becomes 20. Any
 * other source reaches hurt unchanged.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonLogic;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = IafDragonLogic.class, remap = false)
public abstract class MixinDragonRiddenMelee {

    @WrapOperation(
            method = "attackTarget",
            remap = false,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            )
    )
    private boolean dragonBalance$riderBite(Entity target, DamageSource source, float amount,
                                            Operation<Boolean> hurt) {
        if (source.getDirectEntity() instanceof DragonBaseEntity dragon
                && !TensuraDamageHelper.isPhysicalAttack(source)) {
            // Only living targets are checked. A non-living target still receives the multiplied
            // damage.
            if (target instanceof LivingEntity living && !DragonRules.allowed(DragonOrigin.of(dragon), living)) {
                // A refused target gets no hurt call, and the attack reports that it missed.
                return false;
            }

            amount = (float) (amount * 2.5);
        }
        return hurt.call(target, source, amount);
    }
}
