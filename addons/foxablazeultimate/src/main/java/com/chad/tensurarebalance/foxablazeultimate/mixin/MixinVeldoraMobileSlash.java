/*
 * Lets the Veldora slash caster keep moving. The skill's step that pins the caster's body is
 * skipped. The call in finishSlash that sets the caster's velocity is swallowed, because the
 * wrapper never calls the original operation. Only that one setDeltaMovement call inside
 * finishSlash is affected, and no other code in the method changes.
 */
package com.chad.tensurarebalance.foxablazeultimate.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target class is named by string, so this mixin compiles without that skill class on the
 * classpath.
 */
@Pseudo
@Mixin(targets = "com.foxablazeultimate.ability.skill.veldora.VeldoraSkill", remap = false)
public abstract class MixinVeldoraMobileSlash {

    /** Do not pin the caster's body during the slash. */
    @Inject(method = "lockSlashCaster",
            at = @At("HEAD"),
            cancellable = true)
    private void tensuraRebalanced$mobile(LivingEntity caster, CompoundTag persistent, CallbackInfo ci) {
        // Cancelling at the head skips the whole method body, so none of its lock state is written
        // into the persistent tag.
        ci.cancel();
    }

    /** Skip the velocity reset so the caster keeps its momentum. */
    @WrapOperation(
            method = "finishSlash",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/entity/LivingEntity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V"))
    private void tensuraRebalanced$keepMomentum(LivingEntity entity, Vec3 movement,
                                                Operation<Void> original) {
    }
}
