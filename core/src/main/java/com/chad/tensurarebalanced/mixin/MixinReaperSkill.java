package com.chad.tensurarebalanced.mixin;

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
 * Reaper EP gate: when enabled, a target outside the configured EP ratio of the caster
 * only takes a fraction of its max health, and the press can be kept from eating.
 */
@Mixin(value = ReaperSkill.class, remap = false)
public abstract class MixinReaperSkill {

    /**
     * Gates the eater's {@code hurt} call. A gated press records in the shared flag
     * whether it should also eat nothing.
     */
    @WrapOperation(
        method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
        remap = false)
    private boolean tensuraRebalanced$gateEater(
        final LivingEntity target,
        final DamageSource source,
        final float amount,
        final Operation<Boolean> original,
        @Local(argsOnly = true) final LivingEntity caster,
        @Share("tensuraRebalanced$eaterGated") final LocalBooleanRef gated
    ) {
        // An ungated hurt clears the shared flag, so the isTemporarySkill wrapper below keeps the
        // stock answer. Damage is passed through unchanged.
        if (!GatesConfig.reaperEnabled
            || GateHelper.targetWithinEp(caster, target, GatesConfig.reaperEpRatio)) {
            gated.set(false);
            return original.call(target, source, amount);
        }

        // The flag is true only when the no-steal option is on. Otherwise the damage is still
        // reduced, but eating proceeds normally. For example, max health 200 with a fallback
        // fraction of 0.25 deals 50, whatever the stock amount was.
        final boolean full = SkillFixesConfig.get(ReaperGateSection.GATED_NO_STEAL, true);
        gated.set(full);
        // The reduced-damage message is sent only for a no-steal gate with the message enabled.
        // Every other gated press gets the plain refusal.
        if (full && SkillFixesConfig.get(ReaperGateSection.REDUCED_MESSAGE, true)) {
            GateHelper.refuseReduced(caster,
                "tensura_rebalanced.skillfixes.reaper_gate.reduced",
                GatesConfig.reaperFallbackFraction);
        } else {
            GateHelper.refuse(caster);
        }

        // The damage still lands, reduced to a fraction of the target's max health.
        return original.call(target, source, target.getMaxHealth() * GatesConfig.reaperFallbackFraction);
    }

    /**
     * A gated press is treated as a temporary-skill press, so nothing is eaten.
     */
    @WrapOperation(
        method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At(value = "INVOKE",
            target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;isTemporarySkill()Z"),
        remap = false)
    private boolean tensuraRebalanced$gatedPressEatsNothing(
        final ManasSkillInstance instance,
        final Operation<Boolean> original,
        @Share("tensuraRebalanced$eaterGated") final LocalBooleanRef gated
    ) {
        // The flag is shared only within one onPressed call and starts false. It is set only if
        // the hurt wrapper ran earlier in that same call.
        return gated.get() || original.call(instance);
    }
}
