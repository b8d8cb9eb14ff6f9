package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Witch's Greed: puts the skill instance on cooldown after Lion's Vessel has been cast, so it
 * cannot be re-cast right away.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.WitchsGreedSkill", remap = false)
public abstract class MixinWitchsGreedSkill {

    @Inject(method = "castLionVessel(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("TAIL"), remap = false, require = 0)
    private void tensuraRebalanced$lionVesselCooldown(ManasSkillInstance instance, LivingEntity living, CallbackInfo ci) {
        // When enabled, the cooldown is 120 plus the configured seconds. For example, 30
        // configured gives 150.
        if (!AntiSkillConfig.witchesGreedFix()) {
            return;
        }
        // Set after the cast has finished; markDirty syncs the new cooldown.
        instance.setCoolDown(120 + AntiSkillConfig.witchesGreedCooldownSeconds(), 0);
        instance.markDirty();
    }
}
