/*
 * Hooks two points in Anti-Skill. At the start of onBeingDamaged, the config checks run in a fixed
 * order: physical hits, then battlewill, then listed skill ids, then listed damage types. The
 * first match sets true and skips the rest. Inside onTouchEntity, the hook sits just before the
 * addEffect call. A configured touch cooldown can end the method there with true, so the effect is
 * not applied. All settings are read from AntiSkillConfig on every call.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.AntiSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Configurable pass-through and touch cooldown for Anti-Skill.
 */
@Mixin(value = AntiSkill.class, remap = false)
public abstract class MixinAntiSkillDefence {

    /**
     * Returns true from {@code onBeingDamaged} before Anti-Skill's own handling
     * when the hit is physical, battlewill, from a listed skill or of a listed
     * damage type, as configured.
     */
    @Inject(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$antiSkillLetThrough(ManasSkillInstance instance, LivingEntity entity,
                                                       DamageSource source, float amount,
                                                       CallbackInfoReturnable<Boolean> cir) {
        // When disabled, nothing is set, so Anti-Skill's own onBeingDamaged logic runs exactly as
        // it would without this mixin.
        if (!AntiSkillConfig.enabled()) {
            return;
        }
        // Physical and battlewill hits pass through when configured
        if (AntiSkillConfig.letPhysicalThrough() && TensuraDamageHelper.isPhysicalAttack(source)) {
            // Setting a return value on a cancellable HEAD injection ends onBeingDamaged here, so
            // none of Anti-Skill's body runs for this hit. The return stops later checks from
            // running needlessly.
            cir.setReturnValue(true);
            return;
        }
        if (AntiSkillConfig.letBattlewillThrough() && AntiSkillRules.isBattlewill(source)) {
            cir.setReturnValue(true);
            return;
        }
        // Pass-through skills (full skill ids)
        Set<ResourceLocation> passSkills = AntiSkillConfig.passThroughSkillIds();
        // With no listed skills, the attacker lookup is skipped entirely.
        if (!passSkills.isEmpty()) {
            // A null attacker can never match, so the check falls through to the damage-type list.
            ManasSkillInstance attacker = AntiSkillRules.abilityOf(source);
            // Matching is exact equality on the skill's registry name against the configured set.
            if (attacker != null && passSkills.contains(attacker.getSkill().getRegistryName())) {
                cir.setReturnValue(true);
                return;
            }
        }
        // Pass-through damage types
        Set<ResourceLocation> passTypes = AntiSkillConfig.passThroughDamageTypeIds();
        if (!passTypes.isEmpty()) {
            // A damage type held without a registry key unwraps to empty and becomes null here, so
            // it can never match the list.
            ResourceKey<DamageType> typeKey = source.typeHolder().unwrapKey().orElse(null);
            if (typeKey != null && passTypes.contains(typeKey.location())) {
                // This is the last check, so no return is needed. If nothing matched, cir is left
                // untouched and Anti-Skill handles the hit itself.
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * When a touch cooldown is configured and the user-target pair cannot claim
     * a new touch, returns true before the effect is added.
     */
    @Inject(method = "onTouchEntity(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;addEffect(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
            cancellable = true, remap = false)
    private void tensuraRebalanced$antiSkillTouchCooldown(ManasSkillInstance instance, LivingEntity user, LivingEntity target,
                                                          DamageSource source, Changeable<Float> damage,
                                                          CallbackInfoReturnable<Boolean> cir) {
        // A cooldown of zero or less turns the gate off, and the short-circuit means claimTouch is
        // not called at all. Otherwise a failed claim cancels at the addEffect call. The effect is
        // not added, and the rest of onTouchEntity after that point is skipped.
        if (AntiSkillConfig.touchCooldownTicks() > 0 && !AntiSkillRules.claimTouch(user, target)) {
            cir.setReturnValue(true);
        }
    }
}
