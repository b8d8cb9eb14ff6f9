/*
 * Adds a hold-time cap and a magicule charge to the addon DeusSanguisSkill's onHeld drain. Three
 * injections share the thread-local TRB_UNPAID flag. The HEAD hook clears the flag and may end a
 * type-2 player hold outright. The getEntitiesOfClass wrapper charges the caster when victims were
 * found and sets the flag if the payment fails. The RETURN hook turns a set flag into a false
 * result, which ends the hold.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.DeusSanguisSection;
import com.chad.tensurarebalanced.skillfixes.addons.AddonCosts;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Addon patches for Deus Sanguis's held drain:
 *
 * 1. HEAD: hold-time cap ({@code drainMaxHoldTicks}); a player's hold of
 *    type 2 ends once the held ticks reach the cap.
 * 2. WRAP of the loop's getEntitiesOfClass: when there are victims, the
 *    caster pays a share of max magicules per second; if the charge fails
 *    the victim list is emptied and the hold ends at the method's return.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.DeusSanguisSkill", remap = false, priority = 1100)
public abstract class MixinDeusSanguisSkill {

    /** Set when the drain charge failed during the current onHeld call. */
    @Unique
    private static final ThreadLocal<Boolean> TRB_UNPAID = new ThreadLocal<>();

    @Inject(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$drainLimits(ManasSkillInstance instance, LivingEntity entity,
                                               int ticks, int type,
                                               CallbackInfoReturnable<Boolean> cir) {
        // The flag is cleared before any early exit, including calls from non-players and other
        // types, so a failure left by an earlier call on this thread cannot end a later hold that
        // was paid for.
        TRB_UNPAID.remove();
        if (type != 2 || !(entity instanceof ServerPlayer)) {
            return;
        }
        int max = DeusSanguisSection.drainMaxHoldTicks();
        // A cap of zero or less turns the limit off. With a cap of 100, every call whose ticks
        // reach 100 or more returns false, because setting the return value cancels the method
        // before its body runs.
        if (max > 0 && ticks >= max) {
            cir.setReturnValue(false);
        }
    }

    @WrapOperation(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private List tensuraRebalanced$drainTargets(Level level, Class<?> type, AABB box, Predicate<?> filter,
                                       Operation<List> original,
                                       @Local(argsOnly = true) LivingEntity entity) {
        List list = original.call(level, type, box, filter);
        double maxFraction = DeusSanguisSection.drainMagiculePerSecond();
        // Nothing is charged when the fraction is zero or less, when the query found no victims,
        // or when the holder is not a server player.
        if (maxFraction <= 0.0 || list == null || list.isEmpty() || !(entity instanceof ServerPlayer caster)) {
            return list;
        }
        // The charge is made once for each onHeld call that finds victims. payMaxMagiculeShare
        // works out the amount from the fraction and reports whether it was paid.
        if (!AddonCosts.payMaxMagiculeShare(caster, maxFraction)) {
            TRB_UNPAID.set(Boolean.TRUE);
            // A fresh empty list leaves the drain loop with nothing to hit, and the flag set just
            // above makes the RETURN hook end the hold.
            return new ArrayList<>();
        }
        return list;
    }

    @ModifyReturnValue(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("RETURN"), remap = false)
    private boolean tensuraRebalanced$unpaidEndsHold(boolean result) {
        if (TRB_UNPAID.get() != null) {
            // The flag is removed here too, so the thread-local holds no value after a failed call
            // finishes.
            TRB_UNPAID.remove();
            return false;
        }
        return result;
    }
}
