/*
 * Turns off the client view lock during the Veldora slash by making the lock query report no
 * target.
 */
package com.chad.tensurarebalance.foxablazeultimate.mixin.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The client class is named by string, so this applies only where that class is present.
 */
@Pseudo
@Mixin(targets = "com.foxablazeultimate.client.VeldoraSlashViewLockClient", remap = false)
public abstract class MixinVeldoraMobileSlashClient {

    /** Never report a locked target, leaving the aim to the player. */
    @Inject(method = "getLockedTarget",
            at = @At("HEAD"),
            cancellable = true)
    private static void tensuraRebalanced$freeAim(LocalPlayer player,
                                                  CallbackInfoReturnable<Vec3> cir) {
        // Setting the return value at the head cancels the method, so its lookup never runs.
        cir.setReturnValue(null);
    }
}
