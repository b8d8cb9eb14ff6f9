/*
 * Wraps the enqueueWork call in the three announcement payload handlers. Each queued task is then
 * tied to the announcement generation current when the packet is handled. If Escape cancels
 * announcements before the task runs, the wrapped task does nothing. The original enqueue call
 * still runs, now with the guarded task instead of the raw one.
 */
package com.chad.tensurarebalance.greatsage.mixin.client;

import com.chad.tensurarebalance.greatsage.client.AnnouncementSpeech;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.concurrent.CompletableFuture;

import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "dev.dedek.greatsage.network.GreatSageNetwork", remap = false)
public abstract class MixinAnnouncementQueuedPayloads {

    /**
     * With require and allow both three, mixin application fails unless exactly three enqueue
     * calls are matched across the listed handlers.
     */
    @WrapOperation(
            method = {
                    "lambda$onRegisterPayloads$1(Ldev/dedek/greatsage/network/SkillAnnouncePayload;Lnet/neoforged/neoforge/network/handling/IPayloadContext;)V",
                    "lambda$onRegisterPayloads$3(Ldev/dedek/greatsage/network/CeremonyPayload;Lnet/neoforged/neoforge/network/handling/IPayloadContext;)V",
                    "lambda$onRegisterPayloads$5(Ldev/dedek/greatsage/network/EvolutionPayload;Lnet/neoforged/neoforge/network/handling/IPayloadContext;)V",
            },
            at = @At(value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/network/handling/IPayloadContext;enqueueWork(Ljava/lang/Runnable;)Ljava/util/concurrent/CompletableFuture;"),
            require = 3,
            allow = 3,
            remap = false)
    private static CompletableFuture<Void> tensuraRebalanced$dropOldBatch(
            IPayloadContext context,
            Runnable work,
            Operation<CompletableFuture<Void>> original) {
        // guardedWork reads the generation now, at enqueue time, not when the task later runs; a
        // cancel in between makes the task a no-op.
        return original.call(context, AnnouncementSpeech.guardedWork(work));
    }
}
