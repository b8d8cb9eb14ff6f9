package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adjusts the royal skills' shared support code: protected targets (see {@link ProtectedTargets}) are
 * never valid enemies, and {@code unavoidableDamage} no longer sets health directly.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.support.RoyalSkillSupport", remap = false)
public abstract class MixinRoyalSkillProtection {

    /**
     * At HEAD, a protected target is rejected before the original check runs. In the same class,
     * unavoidableDamage's setHealth call is wrapped without calling the original, so health is
     * never set there while the rest of that method still runs.
     */
    @Inject(method = "validEnemy", at = @At("HEAD"), cancellable = true, require = 1)
    private static void tensuraRebalanced$protected(LivingEntity self, LivingEntity target,
                                                    CallbackInfoReturnable<Boolean> cir) {
        // A null target is left to the original method.
        if (target != null && ProtectedTargets.isProtected(self, target)) cir.setReturnValue(false);
    }

    /**
     * Skips the direct {@code setHealth} call in {@code unavoidableDamage}.
     */
    @WrapOperation(method = "unavoidableDamage",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;setHealth(F)V"),
            require = 1)
    private static void tensuraRebalanced$honourDamagePipeline(LivingEntity self, float health, Operation<Void> original) {
    }
}
