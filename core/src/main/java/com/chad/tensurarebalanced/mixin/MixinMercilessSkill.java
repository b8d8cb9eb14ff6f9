/*
 * Cuts how often the mode-0 hold body of Merciless runs while the gate is enabled; skipped ticks
 * are answered here and never reach the original code.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.MercilessSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Throttles {@code MercilessSkill}'s onHeld sweep in mode 0: only every
 * {@code GatesConfig.mercilessTickInterval}-th hold tick runs the original body; the
 * other ticks return {@code true} straight away.
 */
@Mixin(value = MercilessSkill.class, remap = false)
public abstract class MixinMercilessSkill {

    /**
     * cancellable is needed so setting the return value can end the call before the original body.
     */
    @Inject(method = "onHeld(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$throttleSweep(ManasSkillInstance instance,
                                                 LivingEntity user,
                                                 int holdTime,
                                                 int mode,
                                                 CallbackInfoReturnable<Boolean> cir) {
        if (!GatesConfig.mercilessEnabled) return;
        if (mode != 0) return;
        // With an interval of 4, holdTime 8 gives remainder 0 and runs the body, while 9, 10 and
        // 11 are skipped.
        if (holdTime % GatesConfig.mercilessTickInterval != 0) {
            // Setting the value cancels the original body for this tick and reports true to the
            // caller.
            cir.setReturnValue(true);
        }
    }
}
