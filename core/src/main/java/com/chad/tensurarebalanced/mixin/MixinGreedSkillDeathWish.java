package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.GreedGateSection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.ability.skill.unique.GreedSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Gates the {@code hurt} call in Greed's {@code onHeld} on the target's EP via
 * {@link GateHelper#targetWithinEp}.
 *
 * <p>On a refusal the hurt still happens, but for {@code maxHealth x greedFallbackFraction}
 * instead of the original amount, and the holder is told so (reduced message or plain refusal,
 * per config).
 */
@Mixin(value = GreedSkill.class, remap = false)
public abstract class MixinGreedSkillDeathWish {

    /**
     * Wraps each hurt call in onHeld. holder is onHeld's own LivingEntity parameter (argsOnly),
     * not the hurt target.
     */
    @WrapOperation(
            method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            remap = false
    )
    private boolean tensuraRebalanced$gateDeathWish(LivingEntity target, DamageSource source, float amount,
                                                    Operation<Boolean> original,
                                                    @Local(argsOnly = true) LivingEntity holder) {
        // With the gate off, the EP comparison isn't evaluated at all.
        if (!GatesConfig.greedEnabled
                || GateHelper.targetWithinEp(holder, target, GatesConfig.greedEpRatio)) {
            return original.call(target, source, amount);    // gate off, or target within EP: original damage
        }
        // Target too strong: tell the holder, then deal only the fallback fraction of its max health.
        if (SkillFixesConfig.get(GreedGateSection.REDUCED_MESSAGE, true)) {
            // Names the fallback fraction in the message.
            GateHelper.refuseReduced(holder, "tensura_rebalanced.skillfixes.greed_gate.reduced",
                    GatesConfig.greedFallbackFraction);
        } else {
            // Refusal without the fraction.
            GateHelper.refuse(holder);
        }
        // Replaces the original amount whether it was larger or smaller. E.g. max health 40 with
        // fraction 0.25 deals 10.
        return original.call(target, source, target.getMaxHealth() * GatesConfig.greedFallbackFraction);
    }
}
