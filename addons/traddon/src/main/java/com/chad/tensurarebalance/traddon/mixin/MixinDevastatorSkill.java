/*
 * Adjusts the End of Days cast of another mod's Devastator skill with two hooks on castEndOfDays.
 * A tail hook puts the skill instance on a configurable cooldown when a legacy switch allows it. A
 * wrapper around each directSpiritualHurt call lowers its damage to a cap derived from the
 * target's max spiritual health, when that cap is enabled.
 */
package com.chad.tensurarebalance.traddon.mixin;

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

@Mixin(
        targets = "com.github.dominickwd04.traddon.ability.skill.unique.DevastatorSkill",
        remap = false)
public abstract class MixinDevastatorSkill {

    @Inject(
            method = "castEndOfDays(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("TAIL"), remap = false)
    private void tensuraRebalanced$endOfDaysCooldown(ManasSkillInstance manasSkillInstance,
                                                     LivingEntity entity, CallbackInfo ci) {
        // The switch defaults to enabled when unset, and returning here skips only the added
        // cooldown.
        if (!SkillFixesConfig.get(LegacySwitchesSection.DEVASTATOR_COOLDOWN, true)) {
            return;
        }
        int cooldownSeconds = SkillFixesConfig.get(
                LegacySwitchesSection.DEVASTATOR_COOLDOWN_SECONDS, 30);
        // Zero or less skips the call, so 0 disables the added cooldown even with the switch on.
        if (cooldownSeconds > 0) {
            manasSkillInstance.setCoolDown(cooldownSeconds, 1);
        }
    }

    /**
     * Wraps every matching directSpiritualHurt call in castEndOfDays, so each hit the cast deals
     * goes through the cap.
     */
    @WrapOperation(
            method = "castEndOfDays(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/damage/TensuraDamageHelper;directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;F)Z"),
            remap = false)
    private boolean tensuraRebalanced$capEndOfDays(LivingEntity target, Entity source, float baseDamage,
                                                   Operation<Boolean> original) {
        if (!AntiSkillConfig.devastatorCap()) {
            return original.call(target, source, baseDamage);
        }
        // Limit the damage to a fraction of the target's max spiritual health
        float cap = (float) (target.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                * AntiSkillConfig.devastatorMaxShpFraction());
        // Example: max spiritual health 200 and fraction 0.25 give a cap of 50, so 80 damage
        // becomes 50 while 30 passes unchanged.
        return original.call(target, source, baseDamage > cap ? cap : baseDamage);
    }
}
