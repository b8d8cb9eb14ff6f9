package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When enabled in the config, the recycle refund skips its max-magicule grant so that
 * recycling skills cannot be repeated to raise max magicule. Other magicule gains of the refund
 * still run.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.util.SkillMenuHelper", remap = false)
public abstract class MixinSkillMenuHelperRefund {

    /**
     * require = 0 lets the mixin load when the call is not found, and then the refund runs as
     * before.
     */
    @WrapOperation(
            method = "grantRecycleRefund(Lnet/minecraft/server/level/ServerPlayer;"
                    + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;D)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;"
                            + "gainMagicule(Lnet/minecraft/world/entity/LivingEntity;"
                            + "DLio/github/manasmods/tensura/util/EnergyHelper$GainType;)V"),
            remap = false, require = 0)
    private static void tensuraRebalanced$noFreeMaxMagicule(LivingEntity holder, double amount,
            EnergyHelper.GainType type, Operation<Void> original) {
        // Returning without calling the original grants nothing for a MAX gain. Other gain types
        // pass through with their amount unchanged, and so does MAX when the config is off.
        if (AntiSkillConfig.recycleRefundNoMaxGain() && type == EnergyHelper.GainType.MAX) {
            return;
        }
        original.call(holder, amount, type);
    }
}
