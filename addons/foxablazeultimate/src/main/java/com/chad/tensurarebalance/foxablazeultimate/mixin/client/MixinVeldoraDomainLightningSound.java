/*
 * Silences lightning bolts flagged silent on the client by wrapping the sound calls in the bolt's
 * tick. Unflagged bolts still play their sounds with the same arguments as before.
 */
package com.chad.tensurarebalance.foxablazeultimate.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = LightningBolt.class, remap = false)
public abstract class MixinVeldoraDomainLightningSound {

    /**
     * require and allow of 2 make the mixin fail unless exactly two playLocalSound calls in tick
     * match. Both are the bolt's sound calls, so each is wrapped.
     */
    @WrapOperation(method = "tick", require = 2, allow = 2,
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/level/Level;playLocalSound(DDDLnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FFZ)V"))
    private void tensuraRebalanced$honorSilent(Level level, double x, double y, double z,
                                               SoundEvent sound, SoundSource source, float volume,
                                               float pitch, boolean distanceDelay,
                                               Operation<Void> original) {
        // A silent bolt plays neither sound. Its other tick logic still runs.
        if (!((LightningBolt) (Object) this).isSilent()) {
            original.call(level, x, y, z, sound, source, volume, pitch, distanceDelay);
        }
    }
}
