/*
 * Puts both race awakening entry points behind ServerProgression. The wrapped awakening call hands
 * ServerProgression.awaken the entity, the hero flag and a callback that runs the original, so
 * that method decides whether the real awakening happens.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.ServerProgression;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.tensura.race.RaceHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Routes awakenings through the server progression gate.
@Mixin(value = RaceHelper.class, remap = false)
public abstract class MixinServerAwakeningLimit {

    @WrapMethod(method = "awakening", require = 1)
    private static void rebalanced$admit(LivingEntity entity, boolean hero, Operation<Void> original) {
        ServerProgression.awaken(entity, hero, () -> original.call(entity, hero));
    }

    // Cancels the in-fight hero awakening when the gate refuses it.
    @Inject(method = "awakenHeroDuringFight", at = @At("HEAD"), cancellable = true, require = 1)
    private static void rebalanced$beforeHeroFlag(LivingEntity entity, CallbackInfo ci) {
        // The hero flag is passed as true; when admitted, the original method runs unchanged.
        if (!ServerProgression.admit(entity, true)) ci.cancel();
    }
}
