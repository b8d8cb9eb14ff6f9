/*
 * Puts the Body Double policy in charge of conceptual host mode. The policy may refuse entry, and
 * it is told about each successful entry and exit and about every state tick. The entry check at
 * HEAD and the record at RETURN must stay paired, so that the policy only records entries that
 * actually happened.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalance.trnightmare.possession.BodyDoublePolicy;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.intrinsic.ConceptualExistenceHelper", remap = false)
public abstract class MixinConceptualHostLimits {
    /**
     * A refusal forces enterHostMode to return false, so the helper's own entry logic does not
     * run.
     */
    @Inject(method = "enterHostMode", at = @At("HEAD"), cancellable = true)
    private static void tensuraRebalanced$rest(ServerPlayer player, LivingEntity host, boolean siphon,
            CallbackInfoReturnable<Boolean> cir) {
        // The policy decides from the player alone; the host and siphon arguments play no part in
        // this check.
        if (!BodyDoublePolicy.mayEnter(player)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Only a true result is recorded, so a refused or failed entry never reaches the policy.
     */
    @Inject(method = "enterHostMode", at = @At("RETURN"))
    private static void tensuraRebalanced$entered(ServerPlayer player, LivingEntity host, boolean siphon,
            CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            BodyDoublePolicy.entered(player);
        }
    }

    /**
     * As with entry, an exit is reported only when exitHostMode returns true, whether or not it
     * was forced.
     */
    @Inject(method = "exitHostMode", at = @At("RETURN"))
    private static void tensuraRebalanced$exited(ServerPlayer player, boolean forced,
            CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            BodyDoublePolicy.exited(player);
        }
    }

    /**
     * The policy ticks on every tickState call, before the helper's own state update for this
     * player and skill instance.
     */
    @Inject(method = "tickState", at = @At("HEAD"))
    private static void tensuraRebalanced$limits(ServerPlayer player, ManasSkillInstance instance, CallbackInfo ci) {
        BodyDoublePolicy.tick(player, instance);
    }
}
