/*
 * Routes the Envy skill's cooldowns in onPressed through the gates config. When a failed absorb is
 * reported and the failure cooldown is enabled, the failure hook sets a cooldown from the shared
 * helper. The second hook replaces every cooldown that onPressed sets, whenever Envy gating is on.
 * Both hooks use the helper, which picks the mastered or unmastered value.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.EnvySkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = EnvySkill.class, remap = false)
public abstract class MixinEnvySkill {
    /**
     * Puts a cooldown on failed absorbs. The result is returned unchanged, so upstream still sees
     * the failure.
     */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V", at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/skill/unique/EnvySkill;failedAbsorb(Lnet/minecraft/world/entity/LivingEntity;DD)Z"))
    private boolean tensuraRebalanced$cooldownOnFailure(EnvySkill envy, LivingEntity target, double resist, double targetResist, Operation<Boolean> failed,
            @Local(argsOnly = true) ManasSkillInstance skill, @Local(argsOnly = true, ordinal = 1) int keyIndex) {
        boolean didFail = failed.call(envy, target, resist, targetResist);
        // Both Envy flags must be on, so a failure with the failure option off sets no cooldown
        // here.
        if (didFail && GatesConfig.envyEnabled && GatesConfig.envyCooldownOnFailure) {
            // This call sits in the mixin, not in onPressed's bytecode, so the setCoolDown wrap
            // below does not reroute it. keyIndex is onPressed's second int argument.
            skill.setCoolDown(tensuraRebalanced$cooldown(skill, target), keyIndex);
        }
        return didFail;
    }

    /**
     * No ordinal, so every setCoolDown call in onPressed is rerouted. While enabled, the upstream
     * tick count is discarded.
     */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V", at = @At(value = "INVOKE", target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V"))
    private void tensuraRebalanced$absorbCooldown(ManasSkillInstance skill, int upstream, int keyIndex, Operation<Void> set,
            @Local(argsOnly = true) LivingEntity user) {
        // Upstream ticks matter only when gating is off. For example, with envyCooldown 200, an
        // upstream 40 still becomes 200.
        int ticks = GatesConfig.envyEnabled ? tensuraRebalanced$cooldown(skill, user) : upstream;
        set.call(skill, ticks, keyIndex);
    }

    /**
     * Mastered skills use envyCooldownMastered, and everything else uses envyCooldown.
     */
    private static int tensuraRebalanced$cooldown(ManasSkillInstance skill, LivingEntity target) {
        // Mastery is checked against whichever entity the caller passes in.
        return skill.isMastered(target) ? GatesConfig.envyCooldownMastered : GatesConfig.envyCooldown;
    }
}
