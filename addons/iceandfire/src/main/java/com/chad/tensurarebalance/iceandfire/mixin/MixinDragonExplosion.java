/*
 * Filters and retags the damage each explosion deals to entities. Every Entity.hurt call inside
 * Explosion.explode is wrapped, and only a BlockLaunchExplosion is changed. It is changed only
 * when DragonRules.context() yields a DragonOrigin, the source passes DragonRules.nativeElemental,
 * and the target's level is a ServerLevel. Every other hit goes to the original call unchanged.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.iafenvoy.iceandfire.entity.util.BlockLaunchExplosion;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Explosion.class, remap = false)
public abstract class MixinDragonExplosion {
    @WrapOperation(method = "explode", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"), remap = false)
    private boolean dragonBalance$element(Entity target, DamageSource source, float amount, Operation<Boolean> original) {
        DragonOrigin origin = DragonRules.context();
        if ((Object) this instanceof BlockLaunchExplosion && origin != null
                && DragonRules.nativeElemental(source) && target.level() instanceof ServerLevel level) {
            // A living target that DragonRules.allowed rejects for this origin gets no hurt call
            // at all, and false is reported as if the hit failed.
            if (target instanceof LivingEntity living && !DragonRules.allowed(origin, living)) return false;
            // For players, the source is rebuilt from the origin's element before the original
            // hurt call, and the amount is left unchanged.
            if (target instanceof Player) source = DragonRules.source(level, origin, origin.element());
        }
        return original.call(target, source, amount);
    }
}
