/*
 * Turns each resist skill's damage decision into a single multiplier, where 1 means no reduction
 * and 0 a full block, and feeds it to both damage hooks. defenceMultiplier is exposed through
 * ResistSkillAccess. Both HEAD injections compute it, ask StrongestDefence.isOutranked with it,
 * then set a return value, which cancels the original method. The one exception is onTakenDamage
 * with negative mastery, which runs the original. Nullification-type skills fully block outside
 * PvP. PvP, resistance-bypass and configured mob-victim cases instead go through resolve with
 * numbered multipliers.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.defence.ResistSkillAccess;
import com.chad.tensurarebalanced.defence.StrongestDefence;
import com.chad.tensurarebalanced.util.PvpCheck;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the damage decision of ResistSkill.onBeingDamaged/onTakenDamage with a damage
 * multiplier built from the same resist checks, adjusted for PvP and PvE by {@link DefenceConfig}.
 */
@Mixin(value = ResistSkill.class, remap = false)
public abstract class MixinResistSkill implements ResistSkillAccess {

    /**
     * The boolean selects nullify-mode or resistance-mode figures; both getters are reused by each
     * branch below.
     */
    @Shadow
    protected abstract double getHpMultiplierForResistance(boolean nullifyMode);

    @Shadow
    protected abstract double getResistanceDamageMultiplier(boolean nullifyMode);

    @Shadow
    protected abstract ManasSkill getNullificationForm();

    @Override
    public float tensuraRebalanced$defenceMultiplier(ManasSkillInstance resistSkill, LivingEntity target,
                                                     DamageSource damageSource, float damage) {
        ResistSkill self = (ResistSkill)(Object)this;
        // Negative mastery, an untoggled skill, or damage this skill does not resist all mean full
        // damage.
        if (resistSkill.getMastery() < 0.0) return 1.0f;
        if (!resistSkill.isToggled()) return 1.0f;
        if (!self.isDamageResisted(target, damageSource, resistSkill)) return 1.0f;

        // The three flags are read once here and reused by both the nullification and resistance
        // branches.
        boolean nullifyDisabled = ResistSkill.isNullificationDisabled(target.level());
        boolean nullificationBypass = self.isNullificationBypass(damageSource);
        boolean resistanceBypass = self.isResistanceBypass(damageSource);

        // Nullification tier. Disabled nullification in this level, or a nullification bypass,
        // lets full damage through.
        if (self.getResistType() == ResistSkill.ResistType.NULLIFICATION) {
            if (nullifyDisabled || nullificationBypass) return 1.0f;
            // A resistance bypass drops the skill to resistance-mode figures. When the PvP level-1
            // option is on and the hit is PvP, the configured multiplier replaces the resistance
            // one.
            if (resistanceBypass) {
                double mult = (DefenceConfig.pvpLevel1Enabled && PvpCheck.isPvp(target, damageSource))
                        ? DefenceConfig.pvpLevel1Multiplier : this.getResistanceDamageMultiplier(false);
                return tensuraRebalanced$resolve(target, damage, this.getHpMultiplierForResistance(false), mult);
            }
            // Outside PvP a nullification skill blocks completely. The exception is when the
            // mob-victim option is on and PvpCheck.isPlayerVsMob holds; then the nullify-mode
            // multiplier is passed through pveMobVictimMultiplier.
            if (!PvpCheck.isPvp(target, damageSource)) {
                if (DefenceConfig.pveMobVictimsReduced
                        && PvpCheck.isPlayerVsMob(target, damageSource.getEntity())) {
                    return tensuraRebalanced$resolve(target, damage, this.getHpMultiplierForResistance(true),
                            DefenceConfig.pveMobVictimMultiplier(this.getResistanceDamageMultiplier(true)));
                }
                return 0.0f;
            }
            // In PvP without bypasses, nullification does not block outright but uses nullify-mode
            // figures through resolve.
            return tensuraRebalanced$resolve(target, damage, this.getHpMultiplierForResistance(true),
                    this.getResistanceDamageMultiplier(true));
        }
        // Resistance tier: either bypass flag lets the hit through unreduced.
        if (resistanceBypass || nullificationBypass) return 1.0f;

        // a toggled nullification form takes over this damage
        if (!nullifyDisabled) {
            ManasSkill nullifyForm = this.getNullificationForm();
            if (nullifyForm != null && SkillUtils.isSkillToggled(target, nullifyForm)) return 1.0f;
        }

        // Plain resistance: resistance-mode HP threshold and type multiplier.
        return tensuraRebalanced$resolve(target, damage, this.getHpMultiplierForResistance(false),
                this.getResistanceDamageMultiplier(false));
    }

    /**
     * A negative HP multiplier, or damage below {@code health × hpMultiplier}, absorbs the hit fully;
     * otherwise the type multiplier applies, floored at zero.
     */
    @Unique
    private static float tensuraRebalanced$resolve(LivingEntity target, float damage,
                                                   double hpMultiplier, double typeMultiplier) {
        // Example: with health 20 and hpMultiplier 0.5 the threshold is 10. Damage 8 gives 0,
        // while damage 12 falls through to the type multiplier.
        if (hpMultiplier < 0.0 || damage < target.getHealth() * hpMultiplier) return 0.0f;
        // A zero or negative type multiplier also counts as a full block, so callers never see a
        // negative value.
        if (typeMultiplier <= 0.0) return 0.0f;
        return (float)typeMultiplier;
    }

    /**
     * Answers onBeingDamaged from the rebuilt multiplier; an outranked defence lets the hit through.
     */
    @Inject(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$defenceBeingDamaged(ManasSkillInstance resistSkill, LivingEntity target,
                                                       DamageSource damageSource, float damage,
                                                       CallbackInfoReturnable<Boolean> cir) {
        // The multiplier is computed first because isOutranked takes it as input.
        float multiplier = this.tensuraRebalanced$defenceMultiplier(resistSkill, target, damageSource, damage);
        if (StrongestDefence.isOutranked((ResistSkill)(Object)this, target, damageSource, damage, multiplier)) {
            // True lets the hit proceed; the outranked check wins over any block this skill would
            // give.
            cir.setReturnValue(true);
            return;
        }
        // a zero multiplier blocks the hit entirely
        cir.setReturnValue(multiplier > 0.0f);
    }

    /** Scales the damage held in the Changeable by the rebuilt multiplier. */
    @Inject(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;"
            + "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$defenceTakenDamage(ManasSkillInstance resistSkill, LivingEntity target,
                                                      DamageSource damageSource, Changeable<Float> rawDamage,
                                                      CallbackInfoReturnable<Boolean> cir) {
        if (resistSkill.getMastery() < 0.0) return; // left to the original method
        // Read once so the outranking check and the scaling below use the same amount.
        float damage = rawDamage.get();
        float multiplier = this.tensuraRebalanced$defenceMultiplier(resistSkill, target, damageSource, damage);
        if (StrongestDefence.isOutranked((ResistSkill)(Object)this, target, damageSource, damage, multiplier)) {
            cir.setReturnValue(true); // outranked: damage passes unchanged
            return;
        }
        if (multiplier >= 1.0f) { cir.setReturnValue(true); return; }   // no reduction
        if (multiplier <= 0.0f) { cir.setReturnValue(false); return; }  // fully blocked
        // Partial reduction, for example 10 damage with multiplier 0.4 is written back as 4.
        rawDamage.set(damage * multiplier);
        cir.setReturnValue(true);
    }
}
