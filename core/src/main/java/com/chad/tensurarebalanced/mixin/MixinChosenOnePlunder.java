/*
 * Brackets ChosenOneSkill.onSubordinateDeath with a plunder scope. The HEAD injection checks range
 * and opens the scope for the owner. Each learnSkill call in between is first checked with
 * SubordinatePlunderScope.allow and recorded once it succeeds, and the RETURN injection closes the
 * scope for the owner.
 */
package com.chad.tensurarebalanced.mixin;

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
 * Chosen One takes a skill from a dying subordinate. The theft is
 * refused when the subordinate is beyond the configured range (a
 * negative range means unlimited), and otherwise priced through
 * SubordinatePlunderScope.
 */
@Mixin(value = ChosenOneSkill.class, remap = false)
public abstract class MixinChosenOnePlunder {

    @Inject(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$openPlunderScope(ManasSkillInstance instance, LivingEntity owner, LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        // Comparing squared distances avoids a square root: with a range of 16, a subordinate at
        // squared distance 300 exceeds 256 and the theft is cancelled, while a range of -1 skips
        // the check.
        double chosenOneRange = GatesConfig.plunderChosenOneRange;
        if (GatesConfig.plunderEnabled && chosenOneRange >= 0.0
                && owner.distanceToSqr(subordinate) > chosenOneRange * chosenOneRange) {
            // Cancelling at HEAD skips the whole method body, so the scope is never opened and no
            // theft is attempted for this death.
            ci.cancel();
            return;
        }
        // Opened only after the range check has passed.
        SubordinatePlunderScope.begin(owner, subordinate, "tensura:chosen_one");
    }

    @Inject(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$closePlunderScope(ManasSkillInstance instance, LivingEntity owner, LivingEntity subordinate, DamageSource source, CallbackInfo ci) {
        // Closes the scope for the same owner that begin received at HEAD.
        SubordinatePlunderScope.end(owner);
    }

    @WrapOperation(method = "onSubordinateDeath(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILnet/minecraft/network/chat/MutableComponent;)Z"),
            remap = false)
    private boolean tensuraRebalanced$priceTheft(LivingEntity player, ManasSkillInstance theft, int level, MutableComponent message, Operation<Boolean> original) {
        // A refused theft returns false without calling learnSkill, so the skill sees the learn as
        // having failed.
        if (!SubordinatePlunderScope.allow(player, theft)) return false;
        // A confirmed learn counts against the per-death cap.
        boolean learned = original.call(player, theft, level, message);
        if (learned) SubordinatePlunderScope.learned(player, theft);
        return learned;
    }
}
