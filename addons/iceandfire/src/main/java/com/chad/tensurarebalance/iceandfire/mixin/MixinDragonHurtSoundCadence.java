/*
 * Limits how often players hear hurt sounds from elemental damage, per entity. The playHurtSound
 * and handleDamageEvent paths both go through dragonBalance$allowAudio, so they share one cooldown
 * window.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class MixinDragonHurtSoundCadence {
    /**
     * The tickCount value at the last sound that was allowed. It only means something once
     * dragonBalance$hasHurtSound is true.
     */
    @Unique
    private int dragonBalance$lastHurtSound;
    @Unique
    private boolean dragonBalance$hasHurtSound;

    /**
     * Cancelling at HEAD skips the whole hurt-sound call when it falls inside the cooldown.
     */
    @Inject(method = "playHurtSound(Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("HEAD"), cancellable = true)
    private void dragonBalance$paceAudio(DamageSource source, CallbackInfo ci) {
        if (!dragonBalance$allowAudio(source)) ci.cancel();
    }

    /**
     * On this path, the sound lookup yields null instead of a SoundEvent when it falls inside the
     * cooldown.
     */
    @WrapOperation(method = "handleDamageEvent", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getHurtSound(Lnet/minecraft/world/damagesource/DamageSource;)Lnet/minecraft/sounds/SoundEvent;"))
    private SoundEvent dragonBalance$packetAudio(LivingEntity entity, DamageSource source, Operation<SoundEvent> original) {
        return dragonBalance$allowAudio(source) ? original.call(entity, source) : null;
    }

    // Players hear elemental hurt sounds at most once every 10 ticks.
    @Unique
    private boolean dragonBalance$allowAudio(DamageSource source) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Non-players, and sources that neither elemental check accepts, pass through without
        // reading or updating the cooldown state.
        if (!(entity instanceof Player) || !DragonRules.elemental(source) && !DragonRules.nativeElemental(source)) return true;
        // Example: last sound at tick 100. Tick 105 gives 5 < 10, so it is blocked, and the
        // timestamp stays at 100. Tick 110 is allowed. If tickCount has dropped below the stored
        // tick, the check is skipped and the sound is allowed.
        if (dragonBalance$hasHurtSound && entity.tickCount >= dragonBalance$lastHurtSound
                && entity.tickCount - dragonBalance$lastHurtSound < 10) return false;
        dragonBalance$hasHurtSound = true;
        dragonBalance$lastHurtSound = entity.tickCount;
        return true;
    }
}
