/*
 * Adjusts the Blood Frenzy skill's per-tick player update. The aura drain it requests is cut to a
 * twentieth per call, and while the skill is toggled on but not yet mastered, the player gains
 * mastery every 100 ticks. Both handlers are static because the target method is.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.BloodFrenzySkill", remap = false)
public abstract class MixinBloodFrenzyUpkeep {

    @WrapOperation(
            method = "tickPlayer",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfAuraConsuming(Lnet/minecraft/world/entity/LivingEntity;D)D"),
            remap = false
    )
    private static double tensuraRebalanced$perSecond(LivingEntity entity, double amount, Operation<Double> original) {
        // Spread the aura cost over the 20 ticks of a second.
        return original.call(entity, amount / 20.0D);
    }

    @Inject(
            method = "tickPlayer",
            at = @At("TAIL"),
            remap = false
    )
    private static void tensuraRebalanced$practice(ServerPlayer player, CallbackInfo ci) {
        // Only ticks where tickCount is a multiple of 100 continue, so at most one mastery point
        // is added per 100 ticks. A missing, toggled-off or mastered skill adds nothing.
        if (player.tickCount % 100 != 0) return;
        SkillAPI.getSkillsFrom(player).getSkill(ResourceLocation.parse("ascension:blood_frenzy"))
                .filter(instance -> instance.isToggled() && !instance.isMastered(player))
                .ifPresent(instance -> instance.addMasteryPoint(player));
    }
}
