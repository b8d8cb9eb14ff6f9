/*
 * Gives other code a resist skill's nullification form through NullificationFormAccess. It also
 * filters evolveToNullification while the target is awakening. Outside awakening the method runs
 * unchanged. During awakening, with n2 on, a skill id listed in n2Skipped cancels the conversion.
 * Otherwise, with D1 active, a form the target does not yet hold is recorded at HEAD, before the
 * original method runs.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.defence.AwakeningScope;
import com.chad.tensurarebalanced.defence.NullificationFormAccess;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Exposes the nullification form of a resist skill, and during awakening filters
 * ResistSkill.evolveToNullification: configured skills are skipped, and newly granted forms
 * are recorded with {@link AwakeningScope}.
 */
@Mixin(value = ResistSkill.class, remap = false)
public abstract class MixinResistSkillEvolve implements NullificationFormAccess {

    @Shadow
    protected abstract ManasSkill getNullificationForm();

    /**
     * Bridges the protected shadowed getter to the public accessor interface.
     */
    @Override
    public ManasSkill tensuraRebalanced$nullificationForm() {
        return this.getNullificationForm();
    }

    @Inject(method = "evolveToNullification(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$filterAwakeningConversion(ManasSkillInstance resistSkill,
            LivingEntity target, CallbackInfo ci) {
        if (!AwakeningScope.isAwakening(target)) return;
        // Ids are compared as strings, so the config entries must match the skill id's string form
        // exactly.
        if (DefenceConfig.n2Enabled && DefenceConfig.n2Skipped.contains(resistSkill.getSkillId().toString())) {
            ci.cancel(); // configured to skip: no conversion
            return;
        }
        if (!DefenceConfig.isD1Active()) return;
        // Negative mastery or a temporary instance records nothing, but the conversion still
        // proceeds.
        if (resistSkill.getMastery() < 0.0 || resistSkill.isTemporarySkill()) return;
        ManasSkill nullFormToBeGranted = this.getNullificationForm();
        // Only forms missing from the target's skills are recorded, so a form already held is
        // never counted as newly granted.
        if (nullFormToBeGranted != null && SkillAPI.getSkillsFrom(target).getSkill(nullFormToBeGranted).isEmpty()) {
            AwakeningScope.recordGranted(target, nullFormToBeGranted);
        }
    }
}
