/*
 * Wraps Zoltraak's target lookup so that finding a live target charges the casting player
 * magicules, and turns a failed payment into a null target plus a per-thread flag. The hold
 * method's head clears that flag, and its return value is forced to false whenever the flag is
 * set. The two injections only cooperate when the lookup runs on the same thread between the head
 * and the return of one onHeld call, so the flag carries an unpaid cost from the lookup to the
 * hold result.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.TimelessMageSection;
import com.chad.tensurarebalanced.skillfixes.addons.AddonCosts;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Charges Timeless Mage's Zoltraak a magicule cost whenever it finds a live target. When the cost cannot be
 * paid, the target lookup returns null and the current hold ends.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.TimelessMageSkill", remap = false, priority = 1100)
public abstract class MixinTimelessMageSkill {
    /**
     * Null means no unpaid cost since the last onHeld head on this thread; any non-null value
     * means a payment failed. Being static and thread-local, it is shared by every skill instance
     * on a thread.
     */
    @Unique private static final ThreadLocal<Boolean> TRB_UNPAID = new ThreadLocal<>();

    @WrapOperation(
            method = "tickZoltraakDamage(Lnet/minecraft/server/level/ServerPlayer;"
                    + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;"
                            + "getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)"
                            + "Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$zoltraakTarget(LivingEntity entity, double range, boolean check,
                                                          Operation<LivingEntity> original) {
        // The original lookup always runs first, so charging only ever sees the target the skill
        // would have used.
        LivingEntity target = original.call(entity, range, check);
        // A configured cost of zero or less turns charging off entirely; for example, 10 per
        // second charges 5 on each paid lookup.
        double perSecond = TimelessMageSection.magiculePerSecond();
        // Each targeting call pays half of the configured per-second cost.
        if (target != null && target.isAlive() && perSecond > 0.0 && entity instanceof ServerPlayer player
                && !AddonCosts.payMaxMagiculeShare(player, perSecond / 2.0)) {
            // Recorded here because the lookup's caller cannot report failure upward, so the
            // onHeld return handler reads it instead.
            TRB_UNPAID.set(Boolean.TRUE);
            // The caller gets null, as if no target had been found.
            return null;
        }
        // Reached for null or dead targets, non-player casters, disabled cost, or a successful
        // payment.
        return target;
    }

    /** Clears the unpaid flag at the start of each hold call. */
    @Inject(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$zoltraakCostReset(ManasSkillInstance instance, LivingEntity entity,
                                                     int ticksHeld, int heldSlot,
                                                     CallbackInfoReturnable<Boolean> cir) {
        // Clearing at the head keeps a flag left by an earlier lookup from ending this hold.
        TRB_UNPAID.remove();
    }

    /** An unpaid Zoltraak cost ends the hold. */
    @ModifyReturnValue(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$unpaidEndsHold(boolean held) {
        // Any non-null value counts, and it is removed before returning false so the next hold
        // starts clear.
        if (TRB_UNPAID.get() != null) {
            TRB_UNPAID.remove();
            return false;
        }
        return held;
    }
}
