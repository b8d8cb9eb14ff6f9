/*
 * Wraps two calls inside ReaperSkill.onPressed so that an EP-ratio gate decides whether a press
 * may take its target. The hurt wrapper decides the outcome and writes it to a flag shared through
 * @Share. The isTemporarySkill wrapper reads that flag. The flag lives for a single onPressed call
 * and starts false. So the second wrapper only sees a gated press if hurt was invoked earlier in
 * that same call.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.ReaperGateSection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.ReaperSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Reaper: gates the swallow by the EP ratio between owner and target. A target outside the ratio
 * is refused and only takes {@code MaxHealth × reaperFallbackFraction} damage.
 *
 * <p>Two injections, kept consistent through a {@link LocalBooleanRef}: the {@code hurt} call
 * records whether the press was gated without stealing, and {@code isTemporarySkill()} then
 * reports {@code true} for such a press.
 */
@Mixin(value = ReaperSkill.class, remap = false)
public abstract class MixinReaperSkill {

    /**
     * Every path sets the shared flag before calling through, so the later wrapper reads this
     * press's outcome. The damage passed on is the original amount unless the target fails the
     * gate.
     */
    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false)
    private boolean tensuraRebalanced$gateEater(LivingEntity target, DamageSource source, float damage,
                                                Operation<Boolean> original,
                                                @Local(argsOnly = true) LivingEntity owner,
                                                @Share("tensuraRebalanced$eaterGated") LocalBooleanRef gated) {
        // With the Reaper gate switched off, the press behaves like the unmodified skill.
        if (!GatesConfig.reaperEnabled) {
            gated.set(false);
            return original.call(target, source, damage);
        }
        // A target within reaperEpRatio of the owner's EP takes the normal hit and no refusal is
        // shown.
        if (GateHelper.targetWithinEp(owner, target, GatesConfig.reaperEpRatio)) {
            gated.set(false);
            return original.call(target, source, damage);
        }
        // Outside the ratio, the flag follows GATED_NO_STEAL, with true passed as its fallback. If
        // the flag is false, the press is still refused and damage is still reduced, but
        // isTemporarySkill answers normally.
        gated.set(SkillFixesConfig.get(ReaperGateSection.GATED_NO_STEAL, true));
        // The reduced-damage message needs both the no-steal flag and the message option; any
        // other combination gets the plain refusal.
        if (gated.get() && SkillFixesConfig.get(ReaperGateSection.REDUCED_MESSAGE, true)) {
            GateHelper.refuseReduced(owner, "tensura_rebalanced.skillfixes.reaper_gate.reduced",
                    GatesConfig.reaperFallbackFraction);
        } else {
            GateHelper.refuse(owner);
        }
        // The original damage is replaced by a share of the target's max health. For example, max
        // health 40 with a fraction of 0.25 gives 10 damage.
        return original.call(target, source, target.getMaxHealth() * GatesConfig.reaperFallbackFraction);
    }

    @WrapOperation(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;isTemporarySkill()Z"),
            remap = false)
    private boolean tensuraRebalanced$gatedPressEatsNothing(ManasSkillInstance instance,
                                                            Operation<Boolean> original,
                                                            @Share("tensuraRebalanced$eaterGated") LocalBooleanRef gated) {
        // A gated press overrides the instance's own answer with true.
        if (gated.get()) {
            return true;
        }
        // Ungated presses, including every press while the gate is off, keep the skill instance's
        // real answer.
        return original.call(instance);
    }
}
