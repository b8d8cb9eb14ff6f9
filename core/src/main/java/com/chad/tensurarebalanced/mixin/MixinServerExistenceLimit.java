/*
 * Gates becoming a true hero, becoming a true demon lord and entering the harvest festival through
 * ServerProgression. Setting either flag to true asks admit, then either cancels the setter or
 * reserves a slot before the flag is written; setting a flag to false is not checked. The festival
 * wrapper also requires the harvest subordinate condition and reserves on the demon-lord side.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.AwakeningPopulation;
import com.chad.tensurarebalanced.progression.ServerProgression;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Gates true hero, true demon lord and harvest festival transitions through server progression.
@Mixin(value = ExistenceStorage.class, remap = false)
public abstract class MixinServerExistenceLimit {

    @Shadow
    protected abstract LivingEntity getOwner();

    @Inject(method = "setTrueHero", at = @At("HEAD"), cancellable = true, require = 1)
    private void rebalanced$hero(boolean value, CallbackInfo ci) { if (value) admit(true, ci); }

    @Inject(method = "setTrueDemonLord", at = @At("HEAD"), cancellable = true, require = 1)
    private void rebalanced$demon(boolean value, CallbackInfo ci) { if (value) admit(false, ci); }

    @Unique
    private void admit(boolean hero, CallbackInfo ci) {
        LivingEntity owner = this.getOwner();
        // Reservation happens at the setter head, before the original writes the flag; a cancelled
        // call reserves nothing.
        if (!ServerProgression.admit(owner, hero)) ci.cancel();
        else ServerProgression.reserve(owner, hero);
    }

    @WrapMethod(method = "enterHarvestFestival", require = 1)
    private static void rebalanced$reserveFestival(IExistence entity, LivingEntity owner,
            Operation<Void> original) {
        // Either refusal returns without calling the original, so the festival does not happen and
        // nothing is reserved.
        if (!ServerProgression.admit(owner, false)
                || !ServerProgression.meetsHarvestSubordinateRequirement(owner)) return;
        // The festival is admitted and reserved with hero set to false, the same flag the
        // demon-lord setter uses.
        ServerProgression.reserve(owner, false);
        try { original.call(entity, owner); }
        finally {
            // Reconcile the awakening population even if the original call fails.
            if (owner instanceof ServerPlayer player)
                AwakeningPopulation.get(player.server).reconcile(player);
        }
    }
}
