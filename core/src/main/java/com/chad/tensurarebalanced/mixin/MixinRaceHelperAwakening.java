/*
 * Mixin that brackets RaceHelper.awakening with AwakeningScope.begin at the start and
 * AwakeningScope.end at each normal return. Both calls use the same subject. Any code run inside
 * awakening therefore runs while that subject's scope is open.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.defence.AwakeningScope;

import io.github.manasmods.tensura.race.RaceHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opens an {@link AwakeningScope} for the subject at the start of
 * {@link RaceHelper#awakening} and closes it on return.
 */
@Mixin(value = RaceHelper.class, remap = false)
public abstract class MixinRaceHelperAwakening {

    @Inject(
        method = "awakening(Lnet/minecraft/world/entity/LivingEntity;Z)V",
        at = @At("HEAD"), remap = false
    )
    private static void tensuraRebalanced$beginAwakening(
        final LivingEntity subject,
        final boolean success,
        final CallbackInfo callback
    ) {
        // This runs at HEAD, before any stock awakening code, whatever the success flag.
        AwakeningScope.begin(subject);
    }

    @Inject(
        method = "awakening(Lnet/minecraft/world/entity/LivingEntity;Z)V",
        at = @At("RETURN"), remap = false
    )
    private static void tensuraRebalanced$endAwakening(
        final LivingEntity subject,
        final boolean success,
        final CallbackInfo callback
    ) {
        // A RETURN injection runs at every normal return but not when awakening throws, so end is
        // only reached on a normal exit.
        AwakeningScope.end(subject);
    }
}
