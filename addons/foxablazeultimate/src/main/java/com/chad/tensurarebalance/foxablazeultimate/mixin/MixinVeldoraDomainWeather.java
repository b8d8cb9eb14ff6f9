/*
 * Routes the Veldora skill's storm start and weather restore through DomainWeather, so casters in
 * one level share a single saved copy of the weather. Start runs first and records the caster.
 * Restore then removes the caster and puts the old weather back only after the last caster ends.
 */
package com.chad.tensurarebalance.foxablazeultimate.mixin;

import com.chad.tensurarebalance.foxablazeultimate.veldora.DomainWeather;
import com.foxablazeultimate.config.VeldoraConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.foxablazeultimate.ability.skill.veldora.VeldoraSkill", remap = false)
public abstract class MixinVeldoraDomainWeather {

    @Inject(method = "startDomainThunderstorm",
            at = @At("HEAD"),
            cancellable = true)
    private void tensuraRebalanced$weatherLease(LivingEntity caster, CompoundTag persistent,
                                                VeldoraConfig.VeldoraSettings settings, int activeTicks,
                                                CallbackInfo ci) {
        // With the setting off, the method returns without cancelling, so the skill's own start
        // method runs unchanged.
        if (!settings.domainThunderstormWeather) return;
        DomainWeather.begin(caster, persistent, activeTicks);
        // DomainWeather.begin has already set the storm, so the skill's own weather change is
        // skipped.
        ci.cancel();
    }

    @Inject(method = "restoreDomainWeather",
            at = @At("HEAD"),
            cancellable = true)
    private void tensuraRebalanced$restoreSharedWeather(LivingEntity caster, CompoundTag persistent,
                                                        CallbackInfo ci) {
        // The skill's restore is cancelled only when end found the changed-weather flag and
        // handled it. Otherwise the skill's own restore runs.
        if (DomainWeather.end(caster, persistent)) ci.cancel();
    }
}
