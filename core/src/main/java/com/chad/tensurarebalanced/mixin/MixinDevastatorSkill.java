/*
 * Changes the addon DevastatorSkill's castEndOfDays in two independent ways. A TAIL hook puts the
 * skill on cooldown after the method finishes, under its own SkillFixesConfig switch. A wrapper
 * around each directSpiritualHurt call in that method limits every hit to a fraction of the
 * target's max spiritual health, under AntiSkillConfig's switch.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.LegacySwitchesSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Addon patches for the Devastator skill's End of Days:
 *
 * 1. TAIL cast-cooldown: sets a configurable cooldown after every cast.
 * 2. WRAP of the directSpiritualHurt calls: the damage argument is
 *    replaced by min(damage, target max SHP × configured fraction).
 */
@Mixin(targets = "com.github.dominickwd04.traddon.ability.skill.unique.DevastatorSkill", remap = false)
public abstract class MixinDevastatorSkill {

    @Inject(method = "castEndOfDays(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$endOfDaysCooldown(ManasSkillInstance instance, LivingEntity entity, CallbackInfo ci) {
        if (!SkillFixesConfig.get(LegacySwitchesSection.DEVASTATOR_COOLDOWN, true)) {
            return;
        }
        int seconds = SkillFixesConfig.get(LegacySwitchesSection.DEVASTATOR_COOLDOWN_SECONDS, 30);
        // A configured value of zero or less skips setting a cooldown here. The 30 is only the
        // fallback passed to the config read.
        if (seconds > 0) {
            instance.setCoolDown(seconds, 1);
        }
    }

    @WrapOperation(
            method = "castEndOfDays(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/damage/TensuraDamageHelper;directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;F)Z"),
            remap = false)
    private boolean tensuraRebalanced$capEndOfDays(LivingEntity target, Entity source, float damage,
                                                   Operation<Boolean> original) {
        if (!AntiSkillConfig.devastatorCap()) {
            return original.call(target, source, damage);
        }
        // The cap comes from each target's own MAX_SPIRITUAL_HEALTH attribute, so it scales per
        // victim. A target with 400 max SHP and a fraction of 0.25 has its hits capped at 100.
        float cap = (float) (target.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                * AntiSkillConfig.devastatorMaxShpFraction());
        // Only the damage argument changes. A hit below the cap passes through as it is, so 60
        // against a cap of 100 stays 60, while 250 becomes 100.
        return original.call(target, source, damage > cap ? cap : damage);
    }
}
