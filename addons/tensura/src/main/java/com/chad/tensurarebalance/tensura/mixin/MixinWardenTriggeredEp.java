/*
 * Makes a Warden whose stored spawn type is TRIGGERED yield exactly the base EP from getEPGain,
 * skipping the method's own calculation, while every other mob goes through unchanged.
 */
package com.chad.tensurarebalance.tensura.mixin;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.warden.Warden;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives a Warden spawned by a trigger its base EP unchanged.
 */
@Mixin(value = EnergyHelper.class, remap = false)
public abstract class MixinWardenTriggeredEp {

    /**
     * require = 1 makes mixin application fail if this head injection finds no target.
     */
    @Inject(
            method = "Lio/github/manasmods/tensura/util/EnergyHelper;getEPGain(" +
                    "Lnet/minecraft/world/entity/Mob;D)D",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private static void trb$naturalWardenReward(Mob deceased, double baseEP,
            CallbackInfoReturnable<Double> verdict) {
        if (deceased instanceof Warden && TensuraStorages.getExistenceFrom(deceased).getSpawnType() == MobSpawnType.TRIGGERED) {
            // Setting the return value cancels the method here, so the base EP passed in is
            // returned as is.
            verdict.setReturnValue(baseEP);
        }
    }
}
