/*
 * Puts a cooldown on Witch's Greed after Lion Vessel is cast, when the witches-greed fix is
 * enabled. The cooldown is a base of 120 plus a configured extra.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.unique.WitchsGreedSkill", remap = false)
public abstract class MixinWitchsGreedSkill {

    @Inject(method = "castLionVessel(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("TAIL"), remap = false, require = 0)
    private void tensuraRebalanced$lionVesselCooldown(ManasSkillInstance instance, LivingEntity entity, CallbackInfo ci) {
        if (AntiSkillConfig.witchesGreedFix()) {
            // For example, a configured value of 30 gives 120 + 30 = 150.
            instance.setCoolDown(120 + AntiSkillConfig.witchesGreedCooldownSeconds(), 0);
            instance.markDirty();
        }
    }
}
