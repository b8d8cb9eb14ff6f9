/*
 * Stops the static BeelzebubFusion.tryFuse before its body runs whenever retired-skill guards are
 * on and either of two foxablazeultimate skill ids is disabled. @Pseudo keeps the mixin dormant
 * without that class, and require = 0 lets loading go on if tryFuse isn't found.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.util.SkillBlacklistBridge;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.foxablazeultimate.ability.skill.beelzebub.BeelzebubFusion", remap = false)
public abstract class MixinFoxBeelzebubFusionRetired {
    @Inject(method = "tryFuse(Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraRebalanced$skipRetiredFusion(LivingEntity entity, CallbackInfo ci) {
        // With the guard option off, fusion runs unchanged whatever the blacklist holds.
        if (!AntiSkillConfig.retiredSkillGuards()) return;
        if (SkillBlacklistBridge.isDisabled(ResourceLocation.fromNamespaceAndPath("foxablazeultimate", "beelzebuth"))
                || SkillBlacklistBridge.isDisabled(ResourceLocation.fromNamespaceAndPath("foxablazeultimate", "beelzebub"))) {
            ci.cancel();
        }
    }
}
