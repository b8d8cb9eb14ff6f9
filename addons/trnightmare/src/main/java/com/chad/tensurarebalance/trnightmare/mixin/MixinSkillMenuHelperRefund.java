/*
 * Wraps each EnergyHelper.gainMagicule call made inside SkillMenuHelper.grantRecycleRefund and
 * filters it by gain type. The config flag is read again on every wrapped call.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The Skill Menu recycle refund grants magicule through {@code EnergyHelper.gainMagicule}.
 * When configured, the max-magicule gain of that refund is skipped; other gain types
 * pass through unchanged.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.menu.SkillMenuHelper", remap = false)
public abstract class MixinSkillMenuHelperRefund {

    @WrapOperation(method = "grantRecycleRefund(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;D)V",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/tensura/util/EnergyHelper;gainMagicule(Lnet/minecraft/world/entity/LivingEntity;DLio/github/manasmods/tensura/util/EnergyHelper$GainType;)V"),
            remap = false, require = 0)
    private static void tensuraRebalanced$noFreeMaxMagicule(LivingEntity player, double amount,
            EnergyHelper.GainType type, Operation<Void> original) {
        // Both conditions must hold. With the flag off, or for any type other than MAX, the call
        // falls through to the original.
        if (AntiSkillConfig.recycleRefundNoMaxGain() && type == EnergyHelper.GainType.MAX) {
            // Returning without calling original drops this one grant entirely.
            return;
        }
        // The arguments pass through unchanged, so grants that are not MAX keep their original
        // amount.
        original.call(player, amount, type);
    }
}
