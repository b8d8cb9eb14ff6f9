package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.PhaserCooldownSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When {@code IntangibleEffect} is removed, the second {@code setCoolDown} call keeps the larger
 * of the new cooldown and the slot's current cooldown: {@code max(onTime, currentCooldown)}.
 * Only active while both the Phaser refresh fix and the keep-cooldown option are on.
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.effect.ability.IntangibleEffect", remap = false)
public abstract class MixinIntangibleEffectPhaserCooldown {

    /**
     * ordinal = 1 picks the second setCoolDown in onEffectRemoved; the first is left as is.
     * require = 1 makes loading fail if it isn't found.
     */
    @WrapOperation(
            method = "onEffectRemoved(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/effect/MobEffectInstance;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                            + "setCoolDown(II)V",
                    ordinal = 1),
            remap = false, require = 1
    )
    private void tensuraRebalanced$keepPhaserActiveCooldown(ManasSkillInstance intangible,
                                                            int onTime, int slot,
                                                            Operation<Void> original) {
        // Both switches must be on; otherwise the original value passes through.
        if (AntiSkillConfig.phaserRefreshFix()
                && SkillFixesConfig.get(PhaserCooldownSection.KEEP_COOLDOWN_ON_EXPIRY, true)) {
            // The current cooldown is read before the call, so it is never shortened: onTime 20
            // with 60 remaining sets 60, onTime 80 sets 80.
            onTime = Math.max(onTime, intangible.getCoolDown(slot));
        }
        original.call(intangible, onTime, slot);
    }
}
