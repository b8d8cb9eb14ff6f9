package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.OneWhoSealsSection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Gates the One Who Seals suppress.
 *
 * <p>Checks, in order:
 *
 * <ol>
 *   <li>{@link AddonTargetRules} + {@link ProtectedTargets} — no-skill-plunder and protected targets refuse.</li>
 *   <li>{@link AddonTargetRules#isBoss} — bosses refuse.</li>
 *   <li>{@link OneWhoSealsSection#suppressEpRatio()} — when positive, the target must be within that EP ratio.</li>
 *   <li>{@link OneWhoSealsSection#suppressMaxStoneEp()} — when positive, the stone fraction is lowered so that
 *       (base max aura + base max magicule of target) × fraction does not exceed it.</li>
 * </ol>
 *
 * <p>Wraps the {@code OneWhoSealsSkill.suppressEntity(ServerPlayer,
 * LivingEntity, double)} call inside {@code pressSuppress}.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.OneWhoSealsSkill",
        remap = false)
public abstract class MixinOneWhoSealsSkill {

    @WrapOperation(
            method = "pressSuppress(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                     + "Lnet/minecraft/server/level/ServerPlayer;Z)V",
            at = @At(value = "INVOKE",
                     target = "Lcom/simplygray/tensuraaddon/skill/OneWhoSealsSkill;"
                              + "suppressEntity(Lnet/minecraft/server/level/ServerPlayer;"
                              + "Lnet/minecraft/world/entity/LivingEntity;D)Z"),
            remap = false
    )
    private boolean tensuraRebalanced$gateSuppress(ServerPlayer caster,
                                                   LivingEntity target,
                                                   double stoneFraction,
                                                   Operation<Boolean> original) {
        // A null target or a self-target bypasses every gate and reaches the original unchanged.
        if (target == null || target == caster) return original.call(caster, target, stoneFraction);
        // With the gate disabled the call is passed through with the original fraction.
        if (!OneWhoSealsSection.suppressGate()) {
            return original.call(caster, target, stoneFraction);
        }

        if (AddonTargetRules.mayNotDevour(caster, target)) {
            // The protected-target message wins whenever the target is protected, even if it is
            // also a no-plunder target.
            String key = AddonTargetRules.noSkillPlunder(target)
                    && !ProtectedTargets.isProtected(caster, target)
                    ? "tensura_rebalanced.skillfixes.addons.no_skill_plunder"
                    : "tensura_rebalanced.skillfixes.addons.protected_target";
            AddonTargetRules.tell(caster, key, target.getDisplayName());
            // Returning false skips suppressEntity, so pressSuppress sees the suppress as failed.
            return false;
        }
        if (AddonTargetRules.isBoss(target)) {
            AddonTargetRules.tell(caster, "tensura_rebalanced.skillfixes.addons.boss_refused",
                    target.getDisplayName());
            return false;
        }

        double ratio = OneWhoSealsSection.suppressEpRatio();
        // A ratio of 0 or below disables this check. A ratio of 4 passes 0.25 to withinEp.
        if (ratio > 0 && !AddonTargetRules.withinEp(caster, target, 1.0 / ratio)) {
            GateHelper.refuse(caster);
            return false;
        }

        // Cap the stone fraction so the sealed share of the target's base max
        // aura + magicule stays within the configured maximum.
        double maxStoneCap = OneWhoSealsSection.suppressMaxStoneEp();
        // A non-positive cap disables the limit, and a non-positive fraction has nothing to cap.
        if (maxStoneCap > 0 && stoneFraction > 0) {
            AttributeInstance maxAura = target.getAttribute(TensuraAttributes.MAX_AURA);
            AttributeInstance maxMana = target.getAttribute(TensuraAttributes.MAX_MAGICULE);
            // A missing attribute counts as 0, and only base values are used, so modifiers are
            // ignored.
            double totalMax = (maxAura == null ? 0 : maxAura.getBaseValue())
                    + (maxMana == null ? 0 : maxMana.getBaseValue());
            double effectiveFraction = stoneFraction;
            // For example, a total of 1,000,000 at fraction 0.5 gives 500,000. With a cap of
            // 200,000 the fraction drops to 0.2. The fraction is only lowered, never raised. A
            // total of 0 never exceeds a positive cap, so the division is never by zero.
            if (totalMax * stoneFraction > maxStoneCap) {
                effectiveFraction = maxStoneCap / totalMax;
            }
            return original.call(caster, target, effectiveFraction);
        }

        return original.call(caster, target, stoneFraction);
    }
}
