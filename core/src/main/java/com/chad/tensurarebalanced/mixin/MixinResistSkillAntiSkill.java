package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.antiskill.AntiSkillRules;
import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Anti-skill handling for resist skills.
 *
 * <p>{@code isNullificationBypass} / {@code isResistanceBypass}: a bypass is withdrawn when
 * {@link AntiSkillRules#offenceSuppressed} reports the source's offence as suppressed, unless the
 * source's resistance-bypass level is high enough to keep it.
 *
 * <p>{@code onBeingDamaged} / {@code onTakenDamage}: when physical defence suppression is enabled and
 * {@link AntiSkillRules#defenceSuppressed} applies to this skill, both return {@code true} at HEAD,
 * skipping the skill's own handling.
 */
@Mixin(value = ResistSkill.class, priority = 900, remap = false)
public abstract class MixinResistSkillAntiSkill {

    /**
     * Nullification bypass is kept at a bypass level of 2 or more; below that it is withdrawn for a
     * suppressed offence.
     */
    @Inject(method = "isNullificationBypass(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$touchOnlyNullificationBypass(DamageSource source,
                                                                CallbackInfoReturnable<Boolean> cir) {
        // At RETURN the original result is visible. Only a true result is ever changed, so this
        // hook never grants a bypass.
        if (!cir.getReturnValueZ()) return;                          // no bypass to withdraw
        // The thresholds differ. A level of 1.5 keeps the resistance bypass but not the
        // nullification bypass.
        if (AntiSkillRules.resistanceBypassLevel(source) >= 2.0F) return; // level keeps the bypass
        if (AntiSkillRules.offenceSuppressed(source)) cir.setReturnValue(false);
    }

    /**
     * Resistance bypass is kept at a bypass level of 1 or more; below that it is withdrawn for a
     * suppressed offence.
     */
    @Inject(method = "isResistanceBypass(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$touchOnlyResistanceBypass(DamageSource source,
                                                             CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ()) return;                          // no bypass to withdraw
        if (AntiSkillRules.resistanceBypassLevel(source) >= 1.0F) return; // level keeps the bypass
        if (AntiSkillRules.offenceSuppressed(source)) cir.setReturnValue(false);
    }

    /**
     * Setting a return value at HEAD cancels the skill's own method body for this call.
     */
    @Inject(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$suppressPhysicalOnBeingDamaged(ManasSkillInstance instance, LivingEntity entity,
                                                                  DamageSource source, float f,
                                                                  CallbackInfoReturnable<Boolean> cir) {
        // True is returned without computing any mitigation, so the damage is not reduced by this
        // skill.
        if (tensuraRebalanced$suppressed(entity)) cir.setReturnValue(true);
    }

    @Inject(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;"
            + "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$suppressPhysicalOnTakenDamage(ManasSkillInstance instance, LivingEntity entity,
                                                                 DamageSource source, Changeable<Float> f,
                                                                 CallbackInfoReturnable<Boolean> cir) {
        if (tensuraRebalanced$suppressed(entity)) cir.setReturnValue(true);
    }

    /**
     * The config switch is checked first, so defenceSuppressed is never consulted while
     * suppression is off.
     */
    private boolean tensuraRebalanced$suppressed(LivingEntity entity) {
        if (!AntiSkillConfig.suppressPhysicalDefence()) return false;
        return AntiSkillRules.defenceSuppressed(
                entity, ((ResistSkill) (Object) this).getRegistryName());
    }
}
