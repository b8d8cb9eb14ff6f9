package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.gates.SubordinatePlunderScope;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.ChosenOneSkill;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gates the plunder from a dying subordinate by distance and prices each stolen skill through a
 * scope that stays open for the whole handler.
 */
@Mixin(value = ChosenOneSkill.class, remap = false)
public abstract class MixinChosenOnePlunder {
    @Inject(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("HEAD"), cancellable = true)
    private void tensuraRebalanced$openPlunderScope(ManasSkillInstance instance, LivingEntity master, LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        boolean rangeOff = !GatesConfig.plunderEnabled;
        double range = GatesConfig.plunderChosenOneRange;
        // A negative range, or plunder disabled, means no distance limit. Squared distances avoid
        // a square root: range 16 compares against 256.
        if (!rangeOff && range >= 0 && master.distanceToSqr(subordinate) > range * range) {
            // Returns before begin. A HEAD cancel also skips the RETURN injector, so begin and end
            // stay paired.
            ci.cancel();
            return;
        }
        // Opened before the body runs so priceTheft can find this master's scope.
        SubordinatePlunderScope.begin(master, subordinate, "tensura:chosen_one");
    }

    @Inject(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("RETURN"))
    private void tensuraRebalanced$closePlunderScope(ManasSkillInstance instance, LivingEntity master, LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        SubordinatePlunderScope.end(master);
    }

    @WrapOperation(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILnet/minecraft/network/chat/MutableComponent;)Z"))
    private boolean tensuraRebalanced$priceTheft(LivingEntity master, ManasSkillInstance theft, int learnFlag, MutableComponent alert, Operation<Boolean> op) {
        // A refused theft skips learnSkill entirely and reports false, as if learning had failed.
        boolean priced = SubordinatePlunderScope.allow(master, theft);
        if (!priced) return false;
        return op.call(master, theft, learnFlag, alert);
    }
}
